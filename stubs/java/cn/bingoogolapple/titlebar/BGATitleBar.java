/*
 * Builds a horizontal row of three CheckedTextViews, with the title taking the spare width and the
 * right one hidden until it is given text or a drawable; taps reach the delegate only once one is
 * set.
 */
package cn.bingoogolapple.titlebar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;

/**
 * Stand-in for BGATitleBar (the library is not served here): a title bar with a left button
 * (showing "Back"), a title and a right button in a row; taps on them go to the delegate. Only
 * the members the app calls.
 */
public class BGATitleBar extends LinearLayout implements View.OnClickListener {

    public interface Delegate {
        void onClickLeftCtv();

        void onClickTitleCtv();

        void onClickRightCtv();

        void onClickRightSecondaryCtv();
    }

    /**
     * A delegate that does nothing; override the taps that matter.
     */
    public static class SimpleDelegate implements Delegate {
        @Override
        public void onClickLeftCtv() {
        }

        @Override
        public void onClickTitleCtv() {
        }

        @Override
        public void onClickRightCtv() {
        }

        @Override
        public void onClickRightSecondaryCtv() {
        }
    }

    private final CheckedTextView leftCtv;
    private final CheckedTextView titleCtv;
    private final CheckedTextView rightCtv;
    private Delegate delegate;

    /**
     * Unlike the library, this stub reads none of the title bar's own XML attributes and has no
     * right-secondary view, so onClickRightSecondaryCtv is never called.
     */
    public BGATitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        leftCtv = addCtv(context, pad, 0);
        leftCtv.setText("Back");
        titleCtv = addCtv(context, pad, 1);
        titleCtv.setGravity(Gravity.CENTER);
        rightCtv = addCtv(context, pad, 0);
        rightCtv.setVisibility(GONE);
    }

    private CheckedTextView addCtv(Context context, int pad, float weight) {
        CheckedTextView ctv = new CheckedTextView(context);
        ctv.setPadding(pad, pad, pad, pad);
        ctv.setOnClickListener(this);
        addView(ctv, new LayoutParams(weight > 0 ? 0 : LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, weight));
        return ctv;
    }

    @Override
    public void onClick(View v) {
        if (delegate == null) {
            return;
        }
        if (v == leftCtv) {
            delegate.onClickLeftCtv();
        } else if (v == titleCtv) {
            delegate.onClickTitleCtv();
        } else if (v == rightCtv) {
            delegate.onClickRightCtv();
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public CheckedTextView getLeftCtv() {
        return leftCtv;
    }

    public CheckedTextView getTitleCtv() {
        return titleCtv;
    }

    public CheckedTextView getRightCtv() {
        return rightCtv;
    }

    public void setTitleText(CharSequence text) {
        titleCtv.setText(text);
        titleCtv.setVisibility(VISIBLE);
    }

    public void setTitleText(int resId) {
        setTitleText(getResources().getText(resId));
    }

    public void hiddenTitleCtv() {
        titleCtv.setVisibility(INVISIBLE);
    }

    public void setTitleDrawable(Drawable drawable) {
        titleCtv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    public void showLeftCtv() {
        leftCtv.setVisibility(VISIBLE);
    }

    public void setLeftDrawable(Drawable drawable) {
        leftCtv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        leftCtv.setVisibility(VISIBLE);
    }

    public void setLeftCtvMaxWidth(int maxWidth) {
        leftCtv.setMaxWidth(maxWidth);
    }

    public void setRightText(CharSequence text) {
        rightCtv.setText(text);
        rightCtv.setVisibility(VISIBLE);
    }

    public void setRightDrawable(Drawable drawable) {
        rightCtv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        rightCtv.setVisibility(VISIBLE);
    }

    public void showRightCtv() {
        rightCtv.setVisibility(VISIBLE);
    }

    public void hiddenRightCtv() {
        rightCtv.setVisibility(GONE);
    }
}
