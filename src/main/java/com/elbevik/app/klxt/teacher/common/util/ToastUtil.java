/*
 * Shows toasts through StyledToast in two looks. TEXT, SUCCESS, ERROR and WARNING get a plain
 * short toast in style 1. SUCCESS2 and ERROR2 get a long toast in style 0, anchored at the top,
 * with a custom background, a fixed size and white text. showToast maps a ToastType to one of
 * these, and the helpers can also be called directly with other styles or icons.
 */
package com.elbevik.app.klxt.teacher.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.widget.toast.StyledToast;

/**
 * 描述: Toast弹窗
 *
 */
public class ToastUtil {
    private ToastUtil() {
    }

    public enum ToastType {
        SUCCESS, ERROR, WARNING, TEXT,SUCCESS2,ERROR2;
    }

    public static void showToast(Context context,ToastType type, @StringRes int msgId) {
        // Resolves the string resource first, so msgId must be a valid string id or getString
        // throws Resources.NotFoundException.
        showToast(context,type, context.getString(msgId));
    }

    public static void showToast(Context context, ToastType type, String msg){
        // A null type is treated as TEXT, so the switch always matches a case.
        if(type==null) type = ToastType.TEXT;
        switch (type){
           case TEXT:
               // Passes 0 as the icon id instead of a drawable.
               showStyledToast(context, 1, 0, msg);
               break;
            case SUCCESS:
                showStyledToast(context, 1, R.drawable.common_ic_done_white_24dp, msg);
                break;
            case SUCCESS2:
                showIconToast(context, 0, R.drawable.common_toast_success_bg, R.drawable.common_icon_success, msg);
                break;
            case ERROR:
                showStyledToast(context, 1, R.drawable.common_ic_clear_white_24dp, msg);
                break;
            case ERROR2:
                showIconToast(context, 0, R.drawable.common_toast_warn_bg, R.drawable.common_icon_warn, msg);
                break;
            case WARNING:
                showStyledToast(context, 1, R.drawable.common_ic_error_outline_white_24dp, msg);
                break;
        }
    }

    public static void showStyledToast(Context context, int style, @DrawableRes int resId, String msg) {
        StyledToast.makeText(context, msg,
                Toast.LENGTH_SHORT, style)
                .setIcon(resId).show();
    }

    /**
     * Works like the String overload once msgId is resolved.
     */
    public static void showStyledToast(Context context, int style, @DrawableRes int resId, int msgId) {
        StyledToast.makeText(context, context.getString(msgId),
                Toast.LENGTH_SHORT, style)
                .setIcon(resId).show();
    }

    public static void showIconToast(Context context, int style, @DrawableRes int bgResId, @DrawableRes int resId, String msg) {
        // The toast sits 5 dp below the top edge. Its width is the screen width from DisplayUtil
        // minus 300, so 1080 gives 780, and its height is 120. No dp conversion is applied to
        // either size.
        StyledToast.makeText(context, msg,
                Toast.LENGTH_LONG, style)
                .setIcon(resId)
                //自定义偏移量
                .setGravity(Gravity.TOP, 0, DisplayUtil.dp2px(context, 5.0F))
                //自定义Toast背景
                .setBackground(AgreementTextUtils.getDrawable(context, bgResId))
                .setSize(DisplayUtil.getScreenWidth(context) - 300, 120)
                //Toast消息文字颜色
                .setTextColor(ContextCompat.getColor(context,R.color.white))
                //Toast消息文字大小
                .setTextSize(15f)
                .show();
    }
}
