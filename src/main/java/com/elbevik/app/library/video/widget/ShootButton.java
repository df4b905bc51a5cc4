/*
 * Draws a round record button entirely in onDraw from two pieces of state, a progress value and a
 * centre mode, and never loads images. Each setter stores its value and calls invalidate, so the
 * next draw shows the change. onMeasure keeps the view square. onDraw derives every size from the
 * smaller padded side, so the button scales with the space it is given.
 */
package com.elbevik.app.library.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round record button: a white ring, a progress arc along it (0 to 100, clockwise from the
 * top) and a red centre that is a dot while idle (center mode 0) and a rounded square while
 * recording (center mode 1).
 */
public class ShootButton extends View {

    private static final int DEFAULT_SIZE_DP = 80;
    /**
     * Colours are ARGB ints. The ring's alpha byte is below 0xFF, so the ring is partly
     * see-through.
     */
    private static final int RING_COLOR = 0xCCFFFFFF;
    private static final int PROGRESS_COLOR = 0xFF1AAD19;
    private static final int CENTER_COLOR = 0xFFF24949;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final RectF centerRect = new RectF();
    private final float strokeWidth;

    private int centerMode;
    private float progress;

    public ShootButton(Context context) {
        this(context, null);
    }

    public ShootButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShootButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts a 5 dp stroke to pixels for all three paints, so a density of 3 gives 15 px.
        strokeWidth = 5 * getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setColor(RING_COLOR);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        // Round caps give the arc's ends rounded tips instead of square cut ends.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(PROGRESS_COLOR);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(CENTER_COLOR);
        // Makes the view take touches, so click listeners fire without being set in the layout.
        setClickable(true);
    }

    /** 0 while idle, 1 while recording. */
    public int getCenterMode() {
        return centerMode;
    }

    /** Sets the centre drawn: 0 a dot (idle), 1 a rounded square (recording). */
    public void setCenterMode(int centerMode) {
        // onDraw only tests for 0, so any other value draws the rounded square.
        this.centerMode = centerMode;
        invalidate();
    }

    /** Sets the share of the ring covered by the progress arc, in percent (kept within 0..100). */
    public void setProgress(float progress) {
        // Clamps the value, so 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 80 dp default unless the spec forces or limits it. With exact
        // specs of 200 x 120 px, both sides end up 120.
        int defaultSize = Math.round(DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        int width = resolveSize(defaultSize, widthMeasureSpec);
        int height = resolveSize(defaultSize, heightMeasureSpec);
        // The button stays round, so it takes the smaller side both ways.
        int size = Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        // Takes half the stroke off the radius so the ring's outer edge stays inside the content
        // box. A 160 px box with a 15 px stroke gives 80 - 7.5 = 72.5.
        float radius = Math.min(contentWidth, contentHeight) / 2f - strokeWidth / 2f;
        // Padding or a stroke as wide as the view leaves no room, and then nothing is drawn.
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, ringPaint);
        if (progress > 0) {
            arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
            // Starting at -90 degrees puts the arc's origin at the top. Progress 25 sweeps 25 *
            // 360 / 100 = 90 degrees clockwise.
            canvas.drawArc(arcRect, -90f, progress * 360f / 100f, false, progressPaint);
        }
        if (centerMode == 0) {
            canvas.drawCircle(cx, cy, radius * 0.75f, centerPaint);
        } else {
            // The square's half side is 0.4 of the radius and its corner radius a quarter of that.
            // A radius of 72.5 gives 29 and 7.25.
            float half = radius * 0.4f;
            centerRect.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawRoundRect(centerRect, half / 4f, half / 4f, centerPaint);
        }
    }
}
