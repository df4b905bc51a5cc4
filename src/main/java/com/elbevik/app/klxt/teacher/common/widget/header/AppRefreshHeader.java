/*
 * A refresh header that adds nothing to the library's ClassicsHeader and passes both constructors
 * straight to it.
 */
package com.elbevik.app.klxt.teacher.common.widget.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.header.ClassicsHeader;

public class AppRefreshHeader extends ClassicsHeader {

    public AppRefreshHeader(Context context) {
        super(context);
    }

    public AppRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
