/*
 * A clickable text span for one name in a praise list: tapping it reports the stored position to
 * an ISpanClick callback, and drawing styles it with the given color resource.
 */
package com.elbevik.app.klxt.teacher.common.widget.favortview;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * <p/>
 * 点赞列表点击事件
 * <p/>
 */
public class FavortItemClickable extends ClickableSpan implements View.OnClickListener {
    private final ISpanClick mListener;
    private int mPosition;
    private Context context;
    private int nameColorResId;

    public FavortItemClickable(Context context, ISpanClick l, int position, int nameColorResId) {
        this.context = context;
        mListener = l;
        mPosition = position;
        this.nameColorResId = nameColorResId;
    }

    @Override
    public void onClick(View widget) {
        if (mListener != null) {
            mListener.onClick(mPosition);
        }
    }

    /**
     * Runs after the default link styling, so the resource color replaces the link color and the
     * underline and shadow are removed.
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(context.getResources().getColor(nameColorResId));
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }


}
