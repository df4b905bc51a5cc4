package com.elbevik.app.klxt.teacher.common.widget.emptylayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The loading, empty and error states of a progress layout (ProgressFrameLayout,
 * ProgressLinearLayout): the host's children are its content, which a state replaces. The state
 * views are built in code and share one centered panel: a progress spinner for loading, and an
 * image, a title, a message and (for errors) a button otherwise. While a state is shown the content
 * children are hidden; showContent gives each back the visibility it had before.
 */
class ContentStates {
    private final ViewGroup host;

    ContentStates(ViewGroup host) {
        this.host = host;
    }

    private static final int STATE_CONTENT = 0;
    private static final int STATE_LOADING = 1;
    private static final int STATE_EMPTY = 2;
    private static final int STATE_ERROR = 3;

    private int state = STATE_CONTENT;

    /** The content children hidden by the current state, with their earlier visibility. */
    private final List<View> hiddenViews = new ArrayList<>();
    private final List<Integer> hiddenVisibilities = new ArrayList<>();

    private LinearLayout statePanel;
    private ProgressBar progressBar;
    private ImageView imageView;
    private TextView titleView;
    private TextView messageView;
    private TextView buttonView;

    /**
     * Hides any state and shows the content children again.
     */
    void showContent() {
        state = STATE_CONTENT;
        if (statePanel != null) {
            statePanel.setVisibility(View.GONE);
        }
        for (int i = 0; i < hiddenViews.size(); i++) {
            hiddenViews.get(i).setVisibility(hiddenVisibilities.get(i));
        }
        hiddenViews.clear();
        hiddenVisibilities.clear();
    }

    /**
     * Shows a progress spinner in place of the content.
     */
    void showLoading() {
        enterState(STATE_LOADING);
        progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        buttonView.setVisibility(View.GONE);
        buttonView.setOnClickListener(null);
    }

    /**
     * Shows the empty state: an image (0 for none), a title and a message; an empty title or
     * message is left out.
     */
    void showEmpty(int drawableRes, String title, String message) {
        enterState(STATE_EMPTY);
        bindState(drawableRes, title, message, null, null);
    }

    /**
     * Shows the error state: an image (0 for none), a title, a message and a button with the
     * given text that calls the listener. An empty title, message or button text is left out.
     */
    void showError(int drawableRes, String title, String message, String buttonText,
                          View.OnClickListener listener) {
        enterState(STATE_ERROR);
        bindState(drawableRes, title, message, buttonText, listener);
    }

    /**
     * Content children added while a state is shown are hidden with the others.
     */
    void onChildAdded(View child) {
        if (state != STATE_CONTENT && child != statePanel) {
            hideContentChild(child);
        }
    }

    void onChildRemoved(View child) {
        int index = hiddenViews.indexOf(child);
        if (index >= 0) {
            hiddenViews.remove(index);
            hiddenVisibilities.remove(index);
        }
    }

    private void enterState(int newState) {
        if (statePanel == null || statePanel.getParent() != host) {
            buildStatePanel();
        }
        if (state == STATE_CONTENT) {
            for (int i = 0; i < host.getChildCount(); i++) {
                View child = host.getChildAt(i);
                if (child != statePanel) {
                    hideContentChild(child);
                }
            }
        }
        state = newState;
        statePanel.setVisibility(View.VISIBLE);
        statePanel.bringToFront();
    }

    private void hideContentChild(View child) {
        if (!hiddenViews.contains(child)) {
            hiddenViews.add(child);
            hiddenVisibilities.add(child.getVisibility());
        }
        child.setVisibility(View.GONE);
    }

    private void bindState(int drawableRes, String title, String message, String buttonText,
                           View.OnClickListener listener) {
        progressBar.setVisibility(View.GONE);
        if (drawableRes != 0) {
            imageView.setImageResource(drawableRes);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setImageDrawable(null);
            imageView.setVisibility(View.GONE);
        }
        setText(titleView, title);
        setText(messageView, message);
        setText(buttonView, buttonText);
        buttonView.setOnClickListener(listener);
    }

    private static void setText(TextView view, String text) {
        if (TextUtils.isEmpty(text)) {
            view.setText(null);
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    private void buildStatePanel() {
        Context context = host.getContext();

        statePanel = new LinearLayout(context);
        statePanel.setOrientation(LinearLayout.VERTICAL);
        statePanel.setGravity(Gravity.CENTER);
        statePanel.setPadding(dp(24), dp(24), dp(24), dp(24));
        // Takes the touches so nothing under the state reacts to them.
        statePanel.setClickable(true);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        statePanel.addView(progressBar, new LinearLayout.LayoutParams(dp(40), dp(40)));

        imageView = new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.bottomMargin = dp(16);
        statePanel.addView(imageView, imageParams);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.parseColor("#333333"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        statePanel.addView(titleView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(Color.parseColor("#999999"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        messageParams.topMargin = dp(8);
        statePanel.addView(messageView, messageParams);

        buttonView = new TextView(context);
        buttonView.setGravity(Gravity.CENTER);
        buttonView.setTextColor(Color.parseColor("#666666"));
        buttonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        buttonView.setPadding(dp(20), dp(8), dp(20), dp(8));
        GradientDrawable border = new GradientDrawable();
        border.setCornerRadius(dp(18));
        border.setStroke(Math.max(1, dp(1)), Color.parseColor("#CCCCCC"));
        buttonView.setBackground(border);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonParams.topMargin = dp(20);
        statePanel.addView(buttonView, buttonParams);

        statePanel.setVisibility(View.GONE);
        host.addView(statePanel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                host.getResources().getDisplayMetrics()));
    }
}
