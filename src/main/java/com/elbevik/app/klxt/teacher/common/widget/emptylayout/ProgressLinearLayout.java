package com.elbevik.app.klxt.teacher.common.widget.emptylayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose children are its content, which it can swap for a loading, an empty or an
 * error state (see ContentStates).
 */
public class ProgressLinearLayout extends LinearLayout {
    private final ContentStates states = new ContentStates(this);

    public ProgressLinearLayout(Context context) {
        super(context);
    }

    public ProgressLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Hides any state and shows the content children again.
     */
    public void showContent() {
        states.showContent();
    }

    /**
     * Shows a progress spinner in place of the content.
     */
    public void showLoading() {
        states.showLoading();
    }

    /**
     * Shows the empty state: an image (0 for none), a title and a message; an empty title or
     * message is left out.
     */
    public void showEmpty(int drawableRes, String title, String message) {
        states.showEmpty(drawableRes, title, message);
    }

    /**
     * Shows the error state: an image (0 for none), a title, a message and a button with the
     * given text that calls the listener. An empty title, message or button text is left out.
     */
    public void showError(int drawableRes, String title, String message, String buttonText,
                          OnClickListener listener) {
        states.showError(drawableRes, title, message, buttonText, listener);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        states.onChildAdded(child);
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        states.onChildRemoved(child);
    }
}
