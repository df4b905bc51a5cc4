/*
 * Stateless static helpers. setBackground skips a null view, and the two text methods map null to
 * an empty string; every other argument goes straight to the AndroidX calls.
 */
package com.elbevik.app.library.support.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

/**
 * Static helpers for resource colours and drawables, view backgrounds and display text (HTML and
 * the 《…》 agreement text). It cannot be instantiated.
 */
public final class AgreementTextUtils {

    private AgreementTextUtils() {
    }

    /**
     * 读取颜色资源
     */
    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /**
     * 读取图片资源
     */
    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }

    /**
     * 设置 View 背景
     */
    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    /**
     * 解析 HTML 文本(如带 &lt;br&gt; 的段落)为可显示的文本；null 按空串处理
     */
    public static Spanned fromHtml(String html) {
        // LEGACY mode separates block-level elements with blank lines, as Html.fromHtml did before
        // the mode flags existed.
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /**
     * 整理协议提示文本，使协议名以《…》成对出现，便于按书名号设置点击区域：
     * 去掉首尾空白，并把半角 &lt;&lt; &gt;&gt; 与单书名号 〈 〉 统一为《 》；null 返回空串。
     */
    public static String formatAgreementText(String text) {
        if (text == null) {
            return "";
        }
        // Each replace changes every occurrence, in this order; for example "  Read <<Terms>> and
        // 〈Privacy〉 " becomes "Read 《Terms》 and 《Privacy》". A lone < or > stays as it is.
        return text.trim()
                .replace("<<", "《")
                .replace(">>", "》")
                .replace("〈", "《")
                .replace("〉", "》");
    }
}
