/*
 * An edit text that reads an emoji size and a use-system-default flag from the CommonEmojicon
 * styleable attributes, or from setters. Changes to the text and to the size both go through
 * updateText.
 */
package com.elbevik.app.klxt.teacher.common.widget.inputbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.elbevik.app.klxt.teacher.common.R;

public class EmojiconEditText extends AppCompatEditText {
	private int mEmojiconSize;

	private boolean mUseSystemDefault = false;

	public EmojiconEditText(Context context) {
		super(context);
		// Without attributes, the size falls back to the current text size and the flag stays
		// false.
		mEmojiconSize = (int) getTextSize();
	}

	public EmojiconEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public EmojiconEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	private void init(AttributeSet attrs) {
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.CommonEmojicon);
		// getDimension returns pixels, cut to int here; the current text size is the fallback.
		mEmojiconSize = (int) a.getDimension(R.styleable.CommonEmojicon_common_emojiconSize, getTextSize());
		mUseSystemDefault = a.getBoolean(R.styleable.CommonEmojicon_common_emojiconUseSystemDefault, false);

		// The TypedArray must be recycled once read and not used afterwards.
		a.recycle();
		// Setting the same text again fires onTextChanged, so the settings just read pass through
		// updateText.
		setText(getText());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start,
                                 int before, int after) {
		updateText();
	}

	private void updateText() {
	}

	public void setEmojiconSize(int pixels) {
		mEmojiconSize = pixels;
		updateText();
	}

	public void setUseSystemDefault(boolean useSystemDefault) {
		mUseSystemDefault = useSystemDefault;
	}
}
