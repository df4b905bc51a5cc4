package com.elbevik.app.library.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText with a clear button: a small "x" at the right end that empties the field when
 * tapped. The button shows only while the field has focus and holds text.
 * <p>
 * The right compound drawable belongs to the button. Callers may still set left, top and bottom
 * drawables (e.g. with setCompoundDrawablesWithIntrinsicBounds); a right drawable they set is
 * shown while the button is hidden.
 */
public class ClearEditText extends AppCompatEditText {

    /** Size of the clear button, in dp. */
    private static final int CLEAR_ICON_SIZE_DP = 18;

    // These fields are not given initial values: TextView's constructor calls the overrides below
    // before this class's fields are set up, and an initializer would overwrite what they did.
    private Drawable clearDrawable;
    /** The right drawable last set by a caller, shown while the clear button is hidden. */
    private Drawable rightDrawable;
    private boolean clearShown;
    /** Whether the current touch gesture started on the clear button. */
    private boolean clearPressed;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Converts dp to pixels, rounded to the nearest: at density 2.625, 18 dp is 47.25, plus
        // 0.5 is 47.75, giving 47 px.
        int size = (int) (CLEAR_ICON_SIZE_DP * getResources().getDisplayMetrics().density + 0.5f);
        Drawable icon = new ClearIconDrawable(size);
        // setCompoundDrawables, unlike the intrinsic-bounds variant, draws a drawable with the
        // bounds it already has, so they are set here.
        icon.setBounds(0, 0, size, size);
        // Whatever right drawable the layout gave is kept for when the button is hidden.
        rightDrawable = getCompoundDrawables()[2];
        // Set after rightDrawable is read; once it is non-null the setCompoundDrawables override
        // stops passing calls straight to super.
        clearDrawable = icon;
        // clearShown is still false here, so this changes the drawables only if the field already
        // has focus and text.
        updateClearIcon();
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (clearDrawable == null) {
            // Still inside the super constructor.
            super.setCompoundDrawables(left, top, right, bottom);
            return;
        }
        // When a caller passes back what getCompoundDrawables returned while the button showed,
        // the right slot holds the clear icon; skipping it keeps the caller's own drawable.
        if (right != clearDrawable) {
            rightDrawable = right;
        }
        // The right slot follows clearShown, not the argument, so a call made while the button
        // shows leaves the button in place.
        super.setCompoundDrawables(left, top, clearShown ? clearDrawable : rightDrawable, bottom);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Null until init has run; calls made from the superclass constructor go only to super.
        if (clearDrawable != null) {
            updateClearIcon();
        }
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (clearDrawable != null) {
            updateClearIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Decided once per gesture, on ACTION_DOWN; the rest of the gesture follows this
            // choice even if the button hides in the meantime.
            clearPressed = clearShown && isEnabled() && isOnClearIcon(event);
        }
        if (clearPressed) {
            // A gesture that starts on the button is taken here as a whole, so it neither moves
            // the cursor nor opens the selection handles. Lifting the finger off the button
            // clears nothing.
            if (action == MotionEvent.ACTION_UP) {
                clearPressed = false;
                // Checked again, so sliding out of the button column before lifting clears
                // nothing.
                if (isOnClearIcon(event)) {
                    setText("");
                }
            } else if (action == MotionEvent.ACTION_CANCEL) {
                clearPressed = false;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOnClearIcon(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // The touch area is the whole height of the field across the button's column, which is
        // easier to hit than the icon itself.
        return x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight()
                && y >= 0 && y <= getHeight();
    }

    /**
     * Shows the button while the field is focused and not empty, hides it otherwise.
     */
    private void updateClearIcon() {
        boolean show = isFocused() && length() > 0;
        // Returns early when nothing changes, so typing in a non-empty field doesn't reset the
        // drawables on every keystroke.
        if (show == clearShown) {
            return;
        }
        clearShown = show;
        Drawable[] drawables = getCompoundDrawables();
        // Calls super directly, skipping the override, so rightDrawable is not replaced by what is
        // in the right slot now.
        super.setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : rightDrawable, drawables[3]);
    }

    /**
     * A grey disc with a white "x", drawn in code so the widget needs no image resource.
     */
    private static class ClearIconDrawable extends Drawable {
        /**
         * Side in pixels, reported as both intrinsic width and height.
         */
        private final int size;
        private final Paint discPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ClearIconDrawable(int size) {
            this.size = size;
            discPaint.setColor(Color.rgb(0xBB, 0xBB, 0xBB));
            discPaint.setStyle(Paint.Style.FILL);
            crossPaint.setColor(Color.WHITE);
            crossPaint.setStyle(Paint.Style.STROKE);
            crossPaint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float cx = bounds.exactCenterX();
            float cy = bounds.exactCenterY();
            // The disc fits the shorter side: 47 px bounds give a radius of 23.5, arms reaching
            // 9.4 px from the centre and a stroke of about 4.2 px.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(cx, cy, radius, discPaint);
            float arm = radius * 0.4f;
            // Never thinner than 1 px, however small the bounds.
            crossPaint.setStrokeWidth(Math.max(1f, radius * 0.18f));
            canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint);
            canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, crossPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            // Both paints take the alpha, so disc and cross fade together.
            discPaint.setAlpha(alpha);
            crossPaint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            discPaint.setColorFilter(colorFilter);
            crossPaint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            // Translucent because the corners outside the disc are left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
