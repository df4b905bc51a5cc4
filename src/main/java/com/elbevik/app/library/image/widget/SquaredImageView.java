/*
 * Keeps an image view square by letting the normal measure run and then replacing the height with
 * the measured width.
 */
package com.elbevik.app.library.image.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView as tall as it is wide.
 */
public class SquaredImageView extends AppCompatImageView {

    public SquaredImageView(Context context) {
        super(context);
    }

    public SquaredImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored, so a view measured 300 pixels wide is 300 tall whatever the
        // layout asked.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }
}
