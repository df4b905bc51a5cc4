/*
 * Replaces CompoundButton's look with a pill-shaped track and a round thumb drawn in onDraw from
 * isChecked and isEnabled. A click toggles the checked state through CompoundButton, and
 * setChecked invalidates so the new position is drawn. onMeasure asks for 48 by 28 dp plus
 * padding, within the parent's specs.
 */
package com.elbevik.app.library.support.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a rounded track with a round thumb, on the right and coloured when
 * checked; a tap toggles it.
 */
public class SwitchButton extends CompoundButton {

    private static final int DEFAULT_WIDTH_DP = 48;
    private static final int DEFAULT_HEIGHT_DP = 28;
    private static final int CHECKED_COLOR = 0xFF4CD964;
    private static final int UNCHECKED_COLOR = 0xFFE5E5E5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setFocusable(true);
        // The switch draws itself; no check box image.
        setButtonDrawable(null);
        // The background is cleared too, so only the track and thumb are drawn.
        setBackground(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the wanted size unless the spec is EXACTLY or an AT_MOST limit smaller
        // than it.
        int width = resolveSize(dp(DEFAULT_WIDTH_DP) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(dp(DEFAULT_HEIGHT_DP) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        track.set(left, top, right, bottom);
        paint.setColor(isChecked() ? CHECKED_COLOR : UNCHECKED_COLOR);
        // A corner radius of half the height gives the track semicircular ends.
        canvas.drawRoundRect(track, height / 2f, height / 2f, paint);

        // Example: 28 dp at density 3 is 84 px tall, so the inset is 6.72 px and the thumb radius
        // 35.28 px.
        float inset = height * 0.08f;
        float radius = height / 2f - inset;
        // The thumb is drawn at one end or the other, with no position in between.
        float cx = isChecked() ? right - inset - radius : left + inset + radius;
        // A disabled switch only greys the thumb slightly; the track keeps its colour.
        paint.setColor(isEnabled() ? Color.WHITE : 0xFFF5F5F5);
        canvas.drawCircle(cx, top + height / 2f, radius, paint);
    }

    @Override
    public void setChecked(boolean checked) {
        // toggle on a click also goes through setChecked, so this invalidate covers taps as well.
        super.setChecked(checked);
        invalidate();
    }

    private int dp(float value) {
        // Rounded to the nearest pixel.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
