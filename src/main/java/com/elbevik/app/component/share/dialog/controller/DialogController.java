/*
 * Connects a ShareDialog with its Window and a ViewFinder. Params collects the builder settings.
 * apply turns them into the dialog's content view, binds texts and click listeners by view id,
 * hands the view finder to the controller, and finally sets gravity, animations and size on the
 * window. The controller's setText, setClickListener and getView then forward to that view finder,
 * so they must not be called before apply.
 */
package com.elbevik.app.component.share.dialog.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.elbevik.app.component.share.dialog.ShareDialog;

public class DialogController {

    private final ShareDialog dialog;
    private final Window window;
    private ViewFinder viewFinder;

    public DialogController(ShareDialog dialog, Window window) {
        this.dialog = dialog;
        this.window = window;
    }

    public void setViewFinder(ViewFinder viewFinder) {
        this.viewFinder = viewFinder;
    }

    public Window getWindow() {
        return window;
    }

    public ShareDialog getDialog() {
        return dialog;
    }

    public void setText(int viewId, CharSequence text) {
        viewFinder.setText(viewId, text);
    }

    public void setClickListener(int viewId, View.OnClickListener listener) {
        viewFinder.setClickListener(viewId, listener);
    }

    public <T extends View> T getView(int viewId) {
        return viewFinder.getView(viewId);
    }


    public static class Params {
        public final Context context;
        public final int themeResId;
        public boolean cancelable = false;
        public int layoutRes;
        public View customView;
        public final SparseArray<CharSequence> texts = new SparseArray<>();
        public final SparseArray<View.OnClickListener> clickListeners = new SparseArray<>();
        /**
         * Size and gravity defaults: the window wraps its content and sits at the bottom unless
         * the builder changes them.
         */
        public int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int gravity = Gravity.BOTTOM;
        public int windowAnimations;

        public DialogInterface.OnCancelListener onCancelListener;
        public DialogInterface.OnDismissListener onDismissListener;
        public DialogInterface.OnKeyListener onKeyListener;

        public Params(Context context, int themeResId) {
            this.context = context;
            this.themeResId = themeResId;
        }

        public void apply(DialogController dialog) {
            ViewFinder viewFinder = null;
            // A custom view, checked second, replaces an inflated layout, so it wins if both
            // fields are set; with neither, apply throws IllegalArgumentException before touching
            // the dialog.
            if (layoutRes != 0) {
                viewFinder = new ViewFinder(context, layoutRes);
            }

            if (customView != null) {
                viewFinder = new ViewFinder();
                viewFinder.setRootView(customView);
            }
            if (viewFinder == null) {
                throw new IllegalArgumentException("未设置布局");
            }
            dialog.getDialog().setContentView(viewFinder.getRootView());

            //设置文本
            int textCount = texts.size();
            // Entries run in ascending id order, since SparseArray keeps its keys sorted; ids
            // absent from the layout are skipped by ViewFinder without error.
            for (int i = 0; i < textCount; i++) {
                viewFinder.setText(texts.keyAt(i), texts.valueAt(i));
            }

            int count = clickListeners.size();
            for (int i = 0; i < count; i++) {
                viewFinder.setClickListener(clickListeners.keyAt(i), clickListeners.valueAt(i));
            }
            dialog.setViewFinder(viewFinder);

            //设置窗口属性
            Window window = dialog.getWindow();
            window.setGravity(gravity);
            // Resource 0 leaves the theme's window animation in place.
            if (windowAnimations != 0) {
                window.setWindowAnimations(windowAnimations);
            }
            // The attributes are edited and written back with setAttributes so the new width and
            // height take effect on the window.
            WindowManager.LayoutParams par = window.getAttributes();
            par.width = width;
            par.height = height;
            window.setAttributes(par);
        }
    }
}
