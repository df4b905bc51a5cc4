/*
 * Shows a pull-to-refresh list from HjyPresenter and opens ScanActivity for the tapped item. Each
 * refresh first checks the network and shows a retry error when offline. Otherwise it asks for
 * storage permission and starts a network load. The permission result makes the presenter either
 * save to or load from its database, depending on the flag stored by requestStoragePermission. The
 * presenter reports back through refreshList and finishRefresh, and the screen switches between
 * content and an empty view by item count.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.login.presenter.HjyContract;
import com.elbevik.app.klxt.teacher.account.login.presenter.HjyPresenter;
import com.elbevik.app.klxt.teacher.account.model.HjyInfo;
import com.elbevik.app.klxt.teacher.account.view.adapter.HjyChooseTypeAdapter;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.common.widget.recyclerviewstyle.LinearDividerItemDecoration;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

public class HJYListTypeAct extends BaseAppActivity<HjyPresenter> implements HjyContract.HjyView, OnRefreshListener {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.progress_layout)
    ProgressFrameLayout mProgressLayout;
    private HjyChooseTypeAdapter adapter;
    /**
     * Holds the argument of the last requestStoragePermission call; it is false until the first
     * call.
     */
    private boolean permissionGranted = false;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, HJYListTypeAct.class);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_layout_toolbar_refresh_recyclerview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Only pull-down refresh is enabled; load-more is off, so the whole list comes from each
        // refresh.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);

        // The adapter is built before autoRefresh so the list exists before any refresh can call
        // notifyDataSetChanged.
        refreshList();
        UiUtil.autoRefresh(mRefreshLayout);
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setTitleText(getString(R.string.account_hjy_title));
        titleBar.hiddenRightCtv();
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                // The left title button closes the screen; the other title bar clicks do nothing.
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

    /**
     * 请求存储权限
     */
    @Override
    public void requestStoragePermission(boolean granted) {
        this.permissionGranted = granted;
        // The permission is asked for every time, whatever the value of granted. Request code 9
        // must match the check in onPermissionsGranted.
        checkAndRequestPermissions(getString(R.string.common_permission_app_storage), 9, PermissionConstants.STORAGE_PERMISSIONS);
    }

    /**
     * 权限回调结果
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> permissions) {
        super.onPermissionsGranted(requestCode, permissions);
        // Acts only when the granted count equals the length of STORAGE_PERMISSIONS, so a partial
        // grant or a different request code does nothing here.
        if (requestCode == 9 && permissions.size() == PermissionConstants.STORAGE_PERMISSIONS.length) {
            // The flag stored by requestStoragePermission decides the next step: true saves to the database,
            // false loads the list from the database.
            if (permissionGranted) {
                getPresenter().saveToDb();
            } else {
                getPresenter().loadFromDb();
            }
        }
    }


    @Override
    public void onRefresh(final RefreshLayout refreshLayout) {
        // Offline: the refresh is ended and the network error view is shown, with no permission
        // request and no load. Its retry button starts a new auto refresh, which runs this check
        // again.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(refreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network, getString(R.string.common_network_not_connected), null, getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtil.autoRefresh(refreshLayout);
                }
            });
            return;
        }
        // Passing false means that once permission is granted, the presenter loads the list from
        // the database instead of saving.
        requestStoragePermission(false);
        // loadFromNetwork is called right after the permission request, not from its result
        // callback.
        getPresenter().loadFromNetwork();
    }

    @Override
    public void finishRefresh() {
        // Skipped while the activity is finishing or after the refresh layout field has been
        // cleared.
        if (!isFinishing() && mRefreshLayout != null) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
        }
    }

    @Override
    public boolean isViewFinishing() {
        // Returns isFinishing(), so it is true while the activity is closing. updateEmptyView
        // checks !isViewFinishing() for that reason.
        return isFinishing();
    }

    @Override
    public void refreshList() {
        // The first call builds the adapter over the list getHjyList returns at that moment and
        // sets up the RecyclerView. Later calls only notify the adapter and do not fetch the list
        // again.
        if (adapter == null) {
            adapter = new HjyChooseTypeAdapter(this, getPresenter().getHjyList(), new HjyChooseTypeAdapter.HjyChooseItemClickListener() {
                @Override
                public void onItemClick(View view, HjyInfo hjyInfo) {
                    ScanActivity.start(HJYListTypeAct.this, hjyInfo);
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new LinearDividerItemDecoration(context));
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // Runs on both paths, so the empty or content state follows every list update.
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (!isViewFinishing() && mProgressLayout != null) {
            // adapter is non-null here because updateEmptyView is called only from refreshList,
            // after the adapter exists. Example: zero items shows the empty icon and message; one
            // or more items shows the list.
            if (adapter.getItemCount() > 0) {
                mProgressLayout.showContent();
            } else {
                mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(R.string.common_empty_no_message), null);
            }
        }
    }

    @Override
    public HjyPresenter providePresenter() {
        // Passes this activity both as the view and through its context.
        return new HjyPresenter(this, context);
    }

}
