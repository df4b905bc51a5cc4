/*
 * Builds a Toast whose view is a horizontal box holding a hidden icon and a white text line. The
 * constructor creates everything, the setters change parts of it and return the same object for
 * chaining, and show displays it. The message is given both to Toast.makeText and to the box's own
 * TextView.
 */
package com.elbevik.app.library.support.widget.toast;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with an optional icon before its text. Style 1 is a dark rounded box; any other style
 * takes the background given with setBackground.
 */
public class StyledToast {
    private final Toast toast;
    private final LinearLayout box;
    private final ImageView icon;
    private final TextView text;

    /**
     * Private, so makeText is the only way to get one.
     */
    private StyledToast(Context context, String message, int duration, int style) {
        // The Toast is made from the application context; the child views use the context given.
        toast = Toast.makeText(context.getApplicationContext(), message, duration);
        // 12 dp in pixels, truncated: at density 2.75 this is 33, giving 33 px padding at the
        // sides, 16 px above and below, and a 16.5 px corner radius.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        box = new LinearLayout(context);
        box.setOrientation(LinearLayout.HORIZONTAL);
        box.setGravity(Gravity.CENTER_VERTICAL);
        box.setPadding(pad, pad / 2, pad, pad / 2);
        // Only style 1 gets a background here; any other value leaves the box with none until
        // setBackground is called.
        if (style == 1) {
            GradientDrawable bg = new GradientDrawable();
            // Black with alpha 0xCC.
            bg.setColor(0xCC000000);
            bg.setCornerRadius(pad / 2f);
            box.setBackground(bg);
        }
        icon = new ImageView(context);
        // Hidden, so it takes no space until setIcon gets a nonzero id.
        icon.setVisibility(ImageView.GONE);
        box.addView(icon);
        text = new TextView(context);
        text.setText(message);
        text.setTextColor(Color.WHITE);
        text.setPadding(pad / 2, 0, 0, 0);
        box.addView(text);
        toast.setView(box);
    }

    public static StyledToast makeText(Context context, String message, int duration, int style) {
        return new StyledToast(context, message, duration, style);
    }

    /**
     * Shows the drawable before the text; 0 shows none.
     */
    public StyledToast setIcon(int resId) {
        // A zero id changes nothing, so it does not hide an icon set earlier.
        if (resId != 0) {
            icon.setImageResource(resId);
            icon.setVisibility(ImageView.VISIBLE);
        }
        return this;
    }

    public StyledToast setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
        return this;
    }

    public StyledToast setBackground(Drawable background) {
        box.setBackground(background);
        return this;
    }

    public StyledToast setSize(int width, int height) {
        // Both the layout params and the minimum size of the box are set.
        box.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        box.setMinimumWidth(width);
        box.setMinimumHeight(height);
        return this;
    }

    public StyledToast setTextColor(int color) {
        text.setTextColor(color);
        return this;
    }

    public StyledToast setTextSize(float size) {
        text.setTextSize(size);
        return this;
    }

    public void show() {
        toast.show();
    }
}
