/*
 * Runs a small state machine on the UI thread. A press on the shoot button moves it from idle to
 * pressed, a delayed runnable moves it from pressed to recording after checking permissions, and
 * either release or a tick that reaches the maximum duration moves it from recording to stopped.
 * The tick runnable drives the ring's progress and the listener's onProgress. The host must call
 * resetCaptureLayout to leave the stopped state; back, cancel and confirm taps go straight to the
 * RecordListener.
 */
package com.elbevik.app.library.video.widget;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.elbevik.app.library.video.c.CaptureListener;
import com.elbevik.app.library.video.c.RecordListener;

/**
 * The controls under the short-video camera: a tip line, a back button and a ShootButton that
 * records while it is held. A press starts recording once held for the long-press time (if the
 * camera and microphone permissions are granted); the ring fills up to the maximum duration, when
 * recording ends by itself. Letting go before the minimum duration reports onTooShort, otherwise
 * onCaptureEnd, after which cancel and confirm buttons replace the record button until
 * resetCaptureLayout is called.
 */
public class CaptureLayout extends LinearLayout {

    /**
     * Ready for a press; the only state in which ACTION_DOWN is accepted.
     */
    private static final int STATE_IDLE = 0;
    /** Pressed, waiting for the long-press time before recording starts. */
    private static final int STATE_PRESSED = 1;
    /**
     * Recording; tickRunnable is posted again every 50 ms while in this state.
     */
    private static final int STATE_RECORDING = 2;
    /** A recording ended (too short or done); only resetCaptureLayout brings the button back. */
    private static final int STATE_STOPPED = 3;

    /**
     * Progress tick period, about 20 updates a second.
     */
    private static final long TICK_INTERVAL = 50;
    /**
     * How long an animated message stays before the tip returns, counted from when it is set, fade
     * included.
     */
    private static final long TEXT_SHOW_TIME = 2000;
    private static final long TEXT_FADE_TIME = 300;

    private final TextView tipView;
    private final ShootButton shootButton;
    private final IconButton backButton;
    private final IconButton cancelButton;
    private final IconButton confirmButton;

    private CaptureListener captureListener;
    private RecordListener typeListener;

    /**
     * Never null, so restoreTipRunnable and startRecord can show it directly.
     */
    private String tip = "";
    /**
     * Default 0: no recording is shorter, so onTooShort never fires until a minimum is set.
     */
    private int minDuration;
    /**
     * Maximum length in ms; setDuration keeps it at least 1, so the progress division below is
     * never by zero.
     */
    private int duration = 10 * 1000;
    private int state = STATE_IDLE;
    /**
     * uptimeMillis when recording started; the wait for the long-press time is not counted in the
     * durations reported.
     */
    private long recordStartTime;

    /**
     * Posted on press and removed on early release, reset or detach.
     */
    private final Runnable startRecordRunnable = new Runnable() {
        @Override
        public void run() {
            startRecord();
        }
    };

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // Time since start. Example: with duration 10000, 2500 ms recorded gives 25 on the
            // ring.
            long recorded = SystemClock.uptimeMillis() - recordStartTime;
            // At or past the maximum, recording ends with exactly duration reported instead of the
            // slightly larger elapsed time, and the tick is not posted again.
            if (recorded >= duration) {
                endRecord(duration);
                return;
            }
            shootButton.setProgress(recorded * 100f / duration);
            if (captureListener != null) {
                captureListener.onProgress(recorded);
            }
            // Posts itself again; endRecord, reset or detach removing it ends the loop.
            postDelayed(this, TICK_INTERVAL);
        }
    };

    /**
     * Puts the tip back after an animated message; the alpha is already 1 by then.
     */
    private final Runnable restoreTipRunnable = new Runnable() {
        @Override
        public void run() {
            tipView.setText(tip);
        }
    };

    public CaptureLayout(Context context) {
        this(context, null);
    }

    public CaptureLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tipView.setGravity(Gravity.CENTER);
        tipView.setShadowLayer(dp(2), 0, 0, 0x99000000);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        FrameLayout buttonRow = new FrameLayout(context);
        // One 120 dp row holding all four buttons, stacked in a FrameLayout.
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(120));
        rowParams.topMargin = dp(8);
        addView(buttonRow, rowParams);

        shootButton = new ShootButton(context);
        buttonRow.addView(shootButton, new FrameLayout.LayoutParams(dp(80), dp(80), Gravity.CENTER));

        backButton = new IconButton(context, IconButton.TYPE_BACK);
        FrameLayout.LayoutParams backParams = new FrameLayout.LayoutParams(dp(48), dp(48),
                Gravity.CENTER_VERTICAL | Gravity.START);
        backParams.setMarginStart(dp(48));
        buttonRow.addView(backButton, backParams);

        // Cancel sits where back does; they are never shown together, since back is hidden when
        // recording starts and cancel shown only after it ends.
        cancelButton = new IconButton(context, IconButton.TYPE_CANCEL);
        FrameLayout.LayoutParams cancelParams = new FrameLayout.LayoutParams(dp(68), dp(68),
                Gravity.CENTER_VERTICAL | Gravity.START);
        cancelParams.setMarginStart(dp(48));
        buttonRow.addView(cancelButton, cancelParams);

        confirmButton = new IconButton(context, IconButton.TYPE_CONFIRM);
        FrameLayout.LayoutParams confirmParams = new FrameLayout.LayoutParams(dp(68), dp(68),
                Gravity.CENTER_VERTICAL | Gravity.END);
        confirmParams.setMarginEnd(dp(48));
        buttonRow.addView(confirmButton, confirmParams);

        // Cancel and confirm appear only after a recording that was not too short.
        cancelButton.setVisibility(GONE);
        confirmButton.setVisibility(GONE);

        // A touch listener rather than a click listener, since recording follows both the press
        // and the release.
        shootButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return handleShootTouch(event);
            }
        });
        // Taps are dropped while no RecordListener is set.
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeListener != null) {
                    typeListener.onBackClick();
                }
            }
        });
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeListener != null) {
                    typeListener.onRecordCancel();
                }
            }
        });
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (typeListener != null) {
                    typeListener.onRecordConfirm();
                }
            }
        });
    }

    /** Sets who is told about back, cancel and confirm taps. */
    public void setTypeLisenter(RecordListener typeListener) {
        this.typeListener = typeListener;
    }

    /** Sets who is told when recording starts, runs and ends. */
    public void setCaptureLisenter(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    /** Sets the tip shown above the record button while it is idle. */
    public void setTip(String tip) {
        this.tip = tip == null ? "" : tip;
        // Cancels a pending restore and shows the new tip at once, replacing any animated message.
        removeCallbacks(restoreTipRunnable);
        tipView.setText(this.tip);
    }

    /** Sets the shortest recording (ms) that counts; shorter ones are reported as too short. */
    public void setMinDuration(int minDuration) {
        this.minDuration = minDuration;
    }

    /** Sets the longest recording (ms); recording ends by itself when it is reached. */
    public void setDuration(int duration) {
        // Values below 1 become 1.
        this.duration = Math.max(1, duration);
    }

    /**
     * Fades text in in place of the tip, shows it for two seconds and then puts the tip back.
     */
    public void setTextWithAnimation(String text) {
        removeCallbacks(restoreTipRunnable);
        tipView.setText(text);
        tipView.setVisibility(VISIBLE);
        // Starts transparent so the 300 ms fade-in shows; calling again restarts both the fade and
        // the 2 s timer.
        tipView.setAlpha(0f);
        tipView.animate().alpha(1f).setDuration(TEXT_FADE_TIME).start();
        postDelayed(restoreTipRunnable, TEXT_SHOW_TIME);
    }

    /**
     * Back to the idle state: the record button (empty ring, dot centre), the back button and the
     * tip are shown, cancel and confirm hidden.
     */
    public void resetCaptureLayout() {
        // Pending start and tick are removed first so neither can change the state after the
        // reset; the listener is not told.
        removeCallbacks(startRecordRunnable);
        removeCallbacks(tickRunnable);
        state = STATE_IDLE;
        // Centre mode 0 here, 1 while recording.
        shootButton.setCenterMode(0);
        shootButton.setProgress(0);
        shootButton.setVisibility(VISIBLE);
        backButton.setVisibility(VISIBLE);
        tipView.setVisibility(VISIBLE);
        cancelButton.setVisibility(GONE);
        confirmButton.setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops every posted runnable so none runs on a detached view; the state is left as it
        // was.
        removeCallbacks(startRecordRunnable);
        removeCallbacks(tickRunnable);
        removeCallbacks(restoreTipRunnable);
        super.onDetachedFromWindow();
    }

    private boolean handleShootTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press while pressed, recording or stopped is refused; returning false leaves
                // the event to the button's own handling.
                if (state != STATE_IDLE) {
                    return false;
                }
                state = STATE_PRESSED;
                // Recording starts only if the press is still on when the system long-press
                // timeout passes.
                postDelayed(startRecordRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == STATE_PRESSED) {
                    // Let go before the long-press time: nothing was recorded.
                    removeCallbacks(startRecordRunnable);
                    state = STATE_IDLE;
                } else if (state == STATE_RECORDING) {
                    // ACTION_CANCEL also ends the recording, e.g. when a parent takes over the
                    // gesture, with the time since start.
                    endRecord(SystemClock.uptimeMillis() - recordStartTime);
                }
                return true;
            default:
                // Moves are consumed but ignored, so the finger may slide off the button while
                // recording.
                return true;
        }
    }

    private void startRecord() {
        // Guards against the runnable running after the press has ended.
        if (state != STATE_PRESSED) {
            return;
        }
        // Camera and microphone must both be granted; otherwise the state goes back to idle so
        // another press can try again, and nothing on screen changes.
        if (!hasPermission(Manifest.permission.CAMERA) || !hasPermission(Manifest.permission.RECORD_AUDIO)) {
            state = STATE_IDLE;
            if (captureListener != null) {
                captureListener.onPermissionDenied();
            }
            return;
        }
        state = STATE_RECORDING;
        recordStartTime = SystemClock.uptimeMillis();
        // Any animated message is cut short and the tip restored, then hidden with INVISIBLE so
        // the tip line keeps its space and the button row does not move.
        removeCallbacks(restoreTipRunnable);
        tipView.setText(tip);
        tipView.setVisibility(INVISIBLE);
        backButton.setVisibility(GONE);
        shootButton.setCenterMode(1);
        shootButton.setProgress(0);
        if (captureListener != null) {
            // The listener is told after the screen switches, before the first tick 50 ms later.
            captureListener.onCaptureStart();
        }
        postDelayed(tickRunnable, TICK_INTERVAL);
    }

    private void endRecord(long recordedDuration) {
        // The tick is stopped and the state set before the listener is told, so a callback may
        // call resetCaptureLayout.
        removeCallbacks(tickRunnable);
        state = STATE_STOPPED;
        // Example: minDuration 3000 and a release after 1200 ms report onTooShort(1200); the shoot
        // button keeps its progress, back stays hidden, and presses are refused until
        // resetCaptureLayout.
        if (recordedDuration < minDuration) {
            if (captureListener != null) {
                captureListener.onTooShort(recordedDuration);
            }
            return;
        }
        // The ring is shown full before the button is replaced by cancel and confirm.
        shootButton.setProgress(100);
        shootButton.setVisibility(GONE);
        cancelButton.setVisibility(VISIBLE);
        confirmButton.setVisibility(VISIBLE);
        if (captureListener != null) {
            captureListener.onCaptureEnd(recordedDuration);
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private int dp(float value) {
        // Rounded: 48 dp at density 2.625 gives 126 px.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * A round button that draws its own icon: a down chevron (back), a cross on a light disc
     * (cancel) or a green tick on a white disc (confirm).
     */
    private static class IconButton extends View {

        /**
         * The type picks the disc, the line colour and the shape drawn in onDraw.
         */
        static final int TYPE_BACK = 0;
        static final int TYPE_CANCEL = 1;
        static final int TYPE_CONFIRM = 2;

        private final int type;
        private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        IconButton(Context context, int type) {
            super(context);
            this.type = type;
            discPaint.setStyle(Paint.Style.FILL);
            // The confirm disc is opaque white, the cancel disc white with alpha 0xE6; back draws
            // no disc.
            discPaint.setColor(type == TYPE_CONFIRM ? Color.WHITE : 0xE6FFFFFF);
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeCap(Paint.Cap.ROUND);
            linePaint.setStrokeJoin(Paint.Join.ROUND);
            // Strokes 3 dp wide, with round ends and joins.
            linePaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            linePaint.setColor(type == TYPE_BACK ? Color.WHITE : type == TYPE_CONFIRM ? 0xFF1AAD19 : 0xFF333333);
            setClickable(true);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            // The radius fits the smaller side, so the icon stays round in a view that is not
            // square.
            float r = Math.min(getWidth(), getHeight()) / 2f;
            path.reset();
            if (type == TYPE_BACK) {
                // A downward chevron: from 0.5 r left and 0.2 r up, to 0.3 r below the centre, to
                // 0.5 r right.
                path.moveTo(cx - r * 0.5f, cy - r * 0.2f);
                path.lineTo(cx, cy + r * 0.3f);
                path.lineTo(cx + r * 0.5f, cy - r * 0.2f);
            } else {
                canvas.drawCircle(cx, cy, r, discPaint);
                if (type == TYPE_CANCEL) {
                    // The cross arms reach 0.3 r from the centre on each axis; a 68 dp button at
                    // density 2 has r = 68 px, so about 20 px.
                    float d = r * 0.3f;
                    path.moveTo(cx - d, cy - d);
                    path.lineTo(cx + d, cy + d);
                    path.moveTo(cx + d, cy - d);
                    path.lineTo(cx - d, cy + d);
                } else {
                    // The tick: a short stroke down to the right, then a longer one up to the
                    // right.
                    path.moveTo(cx - r * 0.4f, cy);
                    path.lineTo(cx - r * 0.1f, cy + r * 0.3f);
                    path.lineTo(cx + r * 0.45f, cy - r * 0.3f);
                }
            }
            // One drawPath for all three shapes; the path is reset at the start of each draw so
            // strokes do not pile up.
            canvas.drawPath(path, linePaint);
        }
    }
}
