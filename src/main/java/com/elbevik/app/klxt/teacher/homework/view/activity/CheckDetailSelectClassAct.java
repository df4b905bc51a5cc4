/*
 * Shows a static list of classes that the caller passes in, and returns that list once the user
 * taps one. start packs the list into the intent, and initData copies it into classList and builds
 * the adapter. A tap marks the item through the adapter, puts the whole list into the result, and
 * closes the screen with RESULT_OK. The screen does no network loading, so pull-to-refresh and
 * load-more are switched off.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.mvp.PushContract;
import com.elbevik.app.klxt.teacher.common.mvp.PushPresenterImpl;
import com.elbevik.app.klxt.teacher.common.model.WinChoosableItem;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.common.widget.recyclerviewstyle.LinearDividerItemDecoration;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.R2;
import com.elbevik.app.klxt.teacher.homework.view.adapter.CheckDetailSelectClassAdapter;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CheckDetailSelectClassAct extends BaseAppActivity implements PushContract.PushView {

    /**
     * The same key carries the list into the screen and carries it back out in the result intent.
     */
    public static final String EXTRA_CLASS_LIST = "extra.class.list";
    @BindView(R2.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R2.id.progress_layout)
    ProgressFrameLayout mProgressLayout;
    @BindView(R2.id.recyclerview)
    RecyclerView mRecyclerView;

    private CheckDetailSelectClassAdapter adapter;

    /**
     * The adapter and the result intent share this one list, so the selection changes the adapter
     * makes show up in the returned data.
     */
    private List<WinChoosableItem> classList = new ArrayList<>();

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return buildPresenter();
    }

    /**
     * The argument named resultCode is passed to startActivityForResult as the request code that
     * the caller sees. The cast needs the list's runtime class to be Serializable, such as
     * ArrayList; otherwise it throws ClassCastException.
     */
    public static void start(Activity activity, List<WinChoosableItem> classList, int resultCode) {
        Intent intent = new Intent(activity, CheckDetailSelectClassAct.class);
        intent.putExtra(EXTRA_CLASS_LIST, (Serializable) classList);
        activity.startActivityForResult(intent, resultCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_layout_toolbar_refresh_recyclerview;
    }

    /**
     * A plain PushPresenterImpl with no arguments; nothing in this class calls it.
     */
    public PushPresenterImpl buildPresenter() {
        return new PushPresenterImpl();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        titleBar.setTitleText(getString(R.string.common_sel_class));
        // Both gestures are disabled because the data comes only from the intent.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setEnableLoadMore(false);
        // This is an unchecked cast of whatever was stored under the key. The list it yields is
        // copied into classList rather than kept.
        List<WinChoosableItem> data = (List<WinChoosableItem>) getIntent().getSerializableExtra(EXTRA_CLASS_LIST);
        // Only a non-empty list shows content and builds the adapter. With no list, the progress
        // layout stays in its initial state and no adapter exists.
        if (!StringUtils.isEmpty(data) && data.size() > 0) {
            classList.addAll(data);
            mProgressLayout.showContent();
            setupRecyclerView();
        }
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                finish();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    private void setupRecyclerView() {
        // The adapter receives classList itself, not a copy.
        adapter = new CheckDetailSelectClassAdapter(context, classList);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.addItemDecoration(new LinearDividerItemDecoration(context));
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CheckDetailSelectClassAdapter.OnClassSelectListener() {
            @Override
            public void onClassSelect(WinChoosableItem winChoosableItem, int position) {
                // The selection is updated before the list is serialized, so the result reflects
                // the tap.
                adapter.updateSelection(winChoosableItem);
                Intent result = new Intent();
                // The full list goes back under the input key, not just the tapped item.
                result.putExtra(EXTRA_CLASS_LIST, (Serializable) classList);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
        // The adapter was attached to a list already filled by initData. This call makes the
        // RecyclerView draw those rows.
        adapter.notifyDataSetChanged();
    }

}
