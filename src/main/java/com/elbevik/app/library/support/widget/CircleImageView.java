/*
 * Clips whatever the ImageView draws to a circle: onSizeChanged rebuilds a circular path from the
 * view size and padding, and onDraw clips the canvas to that path before the image is drawn, then
 * restores the canvas.
 */
package com.elbevik.app.library.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView drawn as a circle: whatever image it holds (an avatar, set directly or by Glide) is
 * clipped to the largest circle centred in the view.
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Reused across size changes rather than built again in every onDraw.
     */
    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The circle is fitted inside the padding, so padding still leaves a margin around it.
        float contentWidth = w - getPaddingLeft() - getPaddingRight();
        float contentHeight = h - getPaddingTop() - getPaddingBottom();
        // Example: a 200 by 120 view with 10 px padding on every side has 180 by 100 of content,
        // so the radius is 50; the max stops padding wider than the view from giving a negative
        // radius.
        float radius = Math.max(0f, Math.min(contentWidth, contentHeight) / 2f);
        clipPath.reset();
        clipPath.addCircle(getPaddingLeft() + contentWidth / 2f, getPaddingTop() + contentHeight / 2f,
                radius, Path.Direction.CW);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
