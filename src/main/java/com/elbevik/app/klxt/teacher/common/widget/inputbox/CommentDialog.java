/*
 * Shows a comment input box anchored to the bottom of the screen, built around a CommentView whose
 * send delegate is wired up in the constructor. Sending empty text shows a toast. Sending any
 * other text closes the dialog, hands the text to the registered listener and clears the input.
 * show() focuses the input and widens the window to the full display width, and dismiss() hides
 * the emoji panel and keyboard before closing.
 */
package com.elbevik.app.klxt.teacher.common.widget.inputbox;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.ToastUtils;

/**
 * 从底部弹出评论框
 */
public class CommentDialog extends Dialog {

	private Context mActivity;
	private OnClickSendListener mListner;
	private CommentView mCommentView;
	private View content;

	public CommentDialog(final Context mActivity) {
		// 修改dialog显示模式
		super(mActivity, R.style.CommonDialogInputBox);
		this.mActivity = mActivity;
		try {
			// The window may be null here, so the NullPointerException is swallowed and the
			// gravity is set again in onCreate.
			getWindow().setGravity(Gravity.BOTTOM);
		} catch (NullPointerException ignored) {
		}
		// 初始化布局元素
		content = LayoutInflater.from(mActivity).inflate(R.layout.common_dialog_bottom_comment, null);
		mCommentView = (CommentView) content.findViewById(R.id.compose);
		mCommentView.setOperationDelegate(new CommentView.OnComposeOperationDelegate() {  
            @Override  
            public void onSendText(String content) {  
				if (StringUtils.isEmpty(content)) {
					ToastUtils.show(mActivity, "请填写内容", false);
				} else {
					// The dialog closes before the listener runs, and the text is cleared only
					// after the listener has been given it.
					dismiss();
					if (mListner != null) mListner.onClickSend(content);
					mCommentView.clearText();
				}
            }  

            // Voice, image and location sends are accepted but do nothing in this dialog.
            @Override  
            public void onSendVoice(String filepath, int dur) {  
            }  

            @Override  
            public void onSendImageClicked(View view) {  
            }  

            @Override  
            public void onSendLocationClicked(View view) {
            }  
  
        });  

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(content);
		try {
			getWindow().setGravity(Gravity.BOTTOM);
		} catch (NullPointerException ignored) {
		}
	}

	public void setTextHint(String text) {
		mCommentView.setTextHint(text);
	}

	@Override
	public void show() {
		super.show();
		setCanceledOnTouchOutside(true);
		mCommentView.requestFocus(true);
		// The width is set after super.show(), using the display width in pixels.
		makeDialogFillWidth();
	}

	private void makeDialogFillWidth() {
		// 对话框宽度设置满屏
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		try {
			WindowManager.LayoutParams p = getWindow().getAttributes();
			p.width = dm.widthPixels;
			getWindow().setAttributes(p);
		} catch (NullPointerException ignored) {
		}
	}

	public void setOnClickSendListener(OnClickSendListener listener) {
		// With no listener set, a send only closes the dialog and clears the text.
		this.mListner = listener;
	}

	@Override
	public void dismiss() {
		// 关闭按钮布局窗口
		mCommentView.hideEmojiOptAndKeyboard();
		mCommentView.destoryHandler();
		super.dismiss();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		dismiss();
	}

	public interface OnClickSendListener {
		void onClickSend(String content);
	}

}
