/*
 * Builds a full-screen text entry dialog entirely in code: a row with cancel and done above an
 * EditText that fills the rest of the screen. The colour is kept in a field, so setColor may be
 * called before or after the views exist; onStart reapplies it and clears the text each time the
 * dialog is shown. Both buttons route to onClick, which always dismisses the dialog, and only done
 * with non-blank text reaches the listener.
 */
package com.elbevik.app.library.image.widget.imageeditor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbevik.app.library.image.widget.imageeditor.core.StickerText;

/**
 * Full-screen dialog for typing the text of a sticker in the current pen colour. Done hands the
 * text to the OnTextListener (nothing when it is blank); cancel just closes.
 */
public class TextInputDialog extends Dialog implements View.OnClickListener {

    private final OnTextListener listener;
    private EditText inputView;
    private TextView cancelView;
    private TextView doneView;
    /**
     * Starts white and lasts across openings, so a reopened dialog keeps the last colour set.
     */
    private int color = Color.WHITE;

    /**
     * Receives the text typed.
     */
    public interface OnTextListener {
        void onText(StickerText stickerText);
    }

    public TextInputDialog(Context context, OnTextListener listener) {
        super(context);
        this.listener = listener;
        // Window features must be requested before the content view is set, which is why this
        // happens in the constructor rather than in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // Converts 16 dp to pixels for the current screen; at a density of 2 this gives 32.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xCC000000);
        root.setPadding(padding, padding, padding, padding);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        cancelView = new TextView(context);
        cancelView.setText(android.R.string.cancel);
        cancelView.setTextColor(Color.WHITE);
        cancelView.setOnClickListener(this);
        doneView = new TextView(context);
        doneView.setText(android.R.string.ok);
        doneView.setTextColor(Color.WHITE);
        doneView.setGravity(Gravity.END);
        doneView.setOnClickListener(this);
        // Width 0 with weight 1 gives each button half the row, so cancel sits at the start and
        // done, aligned to the end, sits at the far edge.
        bar.addView(cancelView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(doneView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        inputView = new EditText(context);
        inputView.setBackgroundColor(Color.TRANSPARENT);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        inputView.setGravity(Gravity.TOP | Gravity.START);
        // Height 0 with weight 1 lets the field take all of the height left below the bar.
        root.addView(inputView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // Set after setContentView so the window fills the screen instead of wrapping its
            // content.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each opening starts empty, in the colour set last.
        inputView.setText("");
        inputView.setTextColor(color);
        inputView.requestFocus();
    }

    /**
     * The colour of the text typed and of the sticker made from it.
     */
    public void setColor(int color) {
        this.color = color;
        // inputView is null until onCreate has run; in that case the stored colour is applied
        // later in onStart.
        if (inputView != null) {
            inputView.setTextColor(color);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == doneView) {
            String text = inputView.getText().toString();
            // Trimming is used only for the blank test. The sticker gets the text as typed, so "
            // hi " passes with its spaces kept.
            if (!TextUtils.isEmpty(text.trim()) && listener != null) {
                listener.onText(new StickerText(text, color));
            }
        }
        // Runs for cancel, for done with blank text, and after the listener returns.
        dismiss();
    }
}
