package com.elbevik.app.klxt.teacher.common.util.text;

import android.text.Html;
import android.widget.TextView;

/**
 * Shows text that may carry simple HTML markup (bold, colour, line breaks) in a TextView.
 */
public class HtmlTextHelper {

    public static void setHtmlText(TextView view, String html) {
        view.setText(Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY));
    }
}
