package com.elbevik.app.klxt.teacher.common.widget.adlibrary.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Page change with depth: the page leaving to the left slides away as usual, the page coming from
 * the right fades in and grows from 75% size behind it.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        int pageWidth = page.getWidth();
        if (position < -1) {
            // Off to the left.
            page.setAlpha(0f);
        } else if (position <= 0) {
            // Moving to the left: the default slide.
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else if (position <= 1) {
            // Coming in from the right: fade and scale, held in place against the slide.
            page.setAlpha(1 - position);
            page.setTranslationX(pageWidth * -position);
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else {
            // Off to the right.
            page.setAlpha(0f);
        }
    }
}
