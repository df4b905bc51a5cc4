package com.elbevik.app.klxt.teacher.common.widget.favortview;

/**
 * <p/>
 * 点赞列表点击事件接口
 * <p/>
 */
public interface ISpanClick {
    /**
     * Receives the index the span was created with, not a value measured at click time.
     */
    void onClick(int position);
}
