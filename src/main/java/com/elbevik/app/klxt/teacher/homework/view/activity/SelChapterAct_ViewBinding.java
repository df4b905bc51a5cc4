/*
 * Finds the chapter screen's refresh layout, progress layout, chapter list, three text views and
 * English bottom bar by id in a root view and assigns them to the activity's fields. unbind sets
 * every one back to null and detaches the binding.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public class SelChapterAct_ViewBinding implements Unbinder {
    private SelChapterAct target;

    /**
     * Uses the window's decor view as the root, so the content view must already be set.
     */
    public SelChapterAct_ViewBinding(SelChapterAct target) {
        this(target, target.getWindow().getDecorView());
    }

    public SelChapterAct_ViewBinding(SelChapterAct target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or has another type, so the layout
        // must contain every view bound here.
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", ProgressFrameLayout.class);
        target.expandListView = Utils.findRequiredViewAsType(source, R.id.lv_contact_select_book, "field 'expandListView'", ExpandableListView.class);
        target.tvGoPreView = Utils.findRequiredViewAsType(source, R.id.tv_go_preview, "field 'tvGoPreView'", TextView.class);
        target.tvParagraphNum = Utils.findRequiredViewAsType(source, R.id.tv_paragraph_num, "field 'tvParagraphNum'", TextView.class);
        target.tvGoPublish = Utils.findRequiredViewAsType(source, R.id.tv_go_publish, "field 'tvGoPublish'", TextView.class);
        // The bottom bar only needs to be a View, so it is found without a type check.
        target.layoutBottom = Utils.findRequiredView(source, R.id.layout_english_bottom, "field 'layoutBottom'");
    }

    @Override
    public void unbind() {
        SelChapterAct target = this.target;
        // A second unbind throws, since the first one clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRefreshLayout = null;
        target.mProgressLayout = null;
        target.expandListView = null;
        target.tvGoPreView = null;
        target.tvParagraphNum = null;
        target.tvGoPublish = null;
        target.layoutBottom = null;
    }
}
