/*
 * Builds a horizontal compose bar in code, with no layout file: a text box that takes all spare
 * width and a send button to its right. A click on the button reads the box and passes its text to
 * whatever delegate was last set through setOperationDelegate; with none set, the click does
 * nothing. requestFocus can ask for the keyboard through a main-thread handler after a short
 * delay, and destoryHandler cancels such a request, so it belongs in the bar's teardown.
 */
package com.elbevik.app.klxt.teacher.common.widget.inputbox;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.library.support.util.DisplayUtil;

/**
 * The comment compose bar: a text box and a send button. Sending hands the typed text to the
 * operation delegate; voice, image and location are part of the delegate but this bar offers only
 * text.
 */
public class CommentView extends LinearLayout {

    /**
     * Wait before showing the keyboard, so the box is laid out and focused first.
     */
    private static final long KEYBOARD_DELAY = 200;

    private EmojiconEditText editText;
    private Button sendButton;
    private OnComposeOperationDelegate operationDelegate;
    /**
     * Bound to the main looper, so the delayed keyboard call runs on the UI thread whichever
     * thread called requestFocus.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The same 8 dp goes on every side of the bar and between the box and the button.
        int padding = DisplayUtil.dp2px(context, 8);
        setPadding(padding, padding, padding, padding);

        editText = new EmojiconEditText(context);
        // The box grows with its text up to four lines, then scrolls inside.
        editText.setMaxLines(4);
        // Width 0 with weight 1 lets the box take whatever width the button leaves.
        addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        sendButton = new Button(context);
        sendButton.setText(R.string.common_send_text);
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as is, even when empty or only spaces, and a null Editable
                // becomes an empty string, so the delegate never gets null. Checking for empty
                // text is left to the delegate.
                if (operationDelegate != null) {
                    operationDelegate.onSendText(editText.getText() == null ? "" : editText.getText().toString());
                }
            }
        });
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.leftMargin = padding;
        addView(sendButton, buttonParams);
    }

    public void setOperationDelegate(OnComposeOperationDelegate operationDelegate) {
        this.operationDelegate = operationDelegate;
    }

    public void setTextHint(String hint) {
        editText.setHint(hint);
    }

    public void clearText() {
        editText.setText("");
    }

    /**
     * Focuses the text box; with showKeyboard the keyboard comes up once the box has focus.
     */
    public void requestFocus(boolean showKeyboard) {
        editText.requestFocus();
        if (showKeyboard) {
            // After the 200 ms delay the focus change above has taken effect; the runnable stays
            // queued until it runs or destoryHandler removes it.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    DisplayUtil.showSoftInput(getContext(), editText);
                }
            }, KEYBOARD_DELAY);
        }
    }

    public void hideKeyboard() {
        DisplayUtil.hideSoftInput(getContext(), editText);
    }

    /**
     * Closes whatever input is open; this bar has no emoji panel, so that is the keyboard.
     */
    public void hideEmojiOptAndKeyboard() {
        hideKeyboard();
    }

    /**
     * Drops a pending keyboard request; call when the bar goes away.
     */
    public void destoryHandler() {
        // Passing null removes every runnable and message of this handler, which here are only
        // keyboard requests.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * What the bar hands out: the text to send, and the voice, image and location actions.
     */
    public interface OnComposeOperationDelegate {
        void onSendText(String text);

        void onSendVoice(String filePath, int duration);

        void onSendImageClicked(View view);

        void onSendLocationClicked(View view);
    }
}
