/*
 * A Dialog whose content and window settings come from its Builder. The Builder setters fill a
 * DialogController.Params, and build() creates the dialog with its theme. Params.apply then
 * installs the layout, texts, click listeners and window attributes through the dialog's
 * DialogController, and build() sets the cancel behaviour. Afterwards the dialog's setText,
 * setClickListener and getView go through the controller to the same view finder, so views can
 * still be changed after showing.
 */
package com.elbevik.app.component.share.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.elbevik.app.component.R;
import com.elbevik.app.component.share.dialog.controller.DialogController;

//UI组件
public class ShareDialog extends Dialog {
    /**
     * Created in the constructor from getWindow(), so Params.apply can reach the window before the
     * dialog is shown; its view finder stays unset until apply runs, so the delegating methods
     * below need a dialog made by build().
     */
    final DialogController controller;


    public ShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        controller = new DialogController(this, getWindow());
    }

    public void setText(int viewId, CharSequence text) {
        controller.setText(viewId, text);
    }

    public void setClickListener(int viewId, View.OnClickListener listener) {
        controller.setClickListener(viewId, listener);
    }

    public <T extends View> T getView(int viewId) {
        return controller.getView(viewId);
    }

    public static class Builder {
        private final DialogController.Params P;

        public Builder(Context context) {
            this(context, R.style.share_dialog);
        }

        public Builder(Context context, int themeResId) {
            P = new DialogController.Params(context, themeResId);
        }

        public ShareDialog build() {
            final ShareDialog dialog = new ShareDialog(P.context, P.themeResId);
            P.apply(dialog.controller);
            dialog.setCancelable(P.cancelable);
            // Only a cancelable dialog is also set to close on touches outside its window.
            if (P.cancelable) {
                dialog.setCanceledOnTouchOutside(true);
            }
            dialog.setOnCancelListener(P.onCancelListener);
            dialog.setOnDismissListener(P.onDismissListener);
            if (P != null) {
                dialog.setOnKeyListener(P.onKeyListener);
            }
            return dialog;
        }


        /**
         * Content layout and content view exclude each other: each setter clears the other field,
         * so the last one called decides what apply shows.
         */
        public Builder setContentLayout(int resId) {
            P.customView = null;
            P.layoutRes = resId;
            return this;
        }

        public Builder setContentView(View view) {
            P.customView = view;
            P.layoutRes = 0;
            return this;
        }

        public Builder setText(int id, CharSequence value) {
            P.texts.put(id, value);
            return this;
        }

        public Builder setClickListener(int id, View.OnClickListener value) {
            P.clickListeners.put(id, value);
            return this;
        }

        /**
         * Width-only form of setSize; whichever of the two runs last sets the width, and the
         * height keeps its value, WRAP_CONTENT by default.
         */
        public Builder setWidthMatchParent() {
            P.width = WindowManager.LayoutParams.MATCH_PARENT;
            return this;
        }


        public Builder setWindowAnimations(int resId) {
            P.windowAnimations = resId;
            return this;
        }

        public Builder setGravity(int gravity) {
            P.gravity = gravity;
            return this;
        }

        public Builder setSize(int width, int height) {
            P.width = width;
            P.height = height;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.cancelable = cancelable;
            return this;
        }

        /**
         * Builds and shows in one step, returning the dialog so callers can dismiss it or update
         * its views later.
         */
        public ShareDialog show() {
            ShareDialog shareDialog = build();
            shareDialog.show();
            return shareDialog;
        }
    }
}
