/*
 * Shows the user's push messages in a pull-to-refresh list driven by MessagePresenterImpl. Loading
 * starts only after storage permission is granted: the cached messages are shown first, then an
 * automatic refresh fetches page 1 from the server, and pulling up asks for more pages. The
 * presenter calls back into showMessages, stopRefresh and the other view methods, and the adapter
 * is built once over the presenter's own list. With no network, refresh and load more show an
 * error view whose retry button starts another refresh.
 */
package com.elbevik.app.klxt.teacher.message.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.view.activity.CommonWebViewAct;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.message.R;
import com.elbevik.app.klxt.teacher.message.R2;
import com.elbevik.app.klxt.teacher.message.model.Message;
import com.elbevik.app.klxt.teacher.message.mvp.MessageContract;
import com.elbevik.app.klxt.teacher.message.mvp.MessagePresenterImpl;
import com.elbevik.app.klxt.teacher.message.view.adapter.MessageAdapter;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * Message list screen; it listens to the refresh layout for refresh and load more.
 */
public class MessageAct extends BaseAppActivity implements MessageContract.MessageView, OnLoadMoreListener, OnRefreshListener {

    /**
     * Assigned by MessageAct_ViewBinding from the layout returned by getLayoutId.
     */
    @BindView(R2.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R2.id.progress_layout)
    ProgressFrameLayout mProgressLayout;

    @BindView(R2.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * Package-private so MessageAct$$ARouter$$Autowired can assign it; it stays null when no
     * MainService is registered.
     */
    MainService mainService;

    private UserInfo userInfo;

    private MessageAdapter messageAdapter;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MessageAct.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_layout_toolbar_refresh_recyclerview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Injection runs before super.initData, so mainService is already set for anything that
        // runs during the base setup or afterwards.
        RouterInjector.inject(this);
        super.initData(savedInstanceState);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        initTitleBar();
        // No list data is requested here; the first cached load and refresh happen only in
        // onPermissionsGranted, so without the grant the list stays empty.
        requestStoragePermission();
    }

    private void initTitleBar() {
        titleBar.setTitleText(getString(R.string.message_title));
        titleBar.showLeftCtv();
        titleBar.hiddenRightCtv();

        titleBar.setDelegate(new BGATitleBar.SimpleDelegate() {
            @Override
            public void onClickLeftCtv() {
                // Repeated taps within ClickUtil's interval are ignored, so a double tap does not
                // call finish twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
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

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return createPresenter();
    }

    /**
     * Also keeps userInfo on the activity; the presenter gets the same object.
     */
    public MessagePresenterImpl createPresenter() {
        userInfo = UserInfoStore.getUserInfo(context);
        return new MessagePresenterImpl(this, context, userInfo);
    }

    @Override
    public void stopRefresh() {
        UiUtil.finishRefreshDelayed(mRefreshLayout);
    }

    @Override
    public void onRequestStarted() {

    }

    @Override
    public void showMessages() {
        // The adapter is created on the first call over the presenter's list itself, so later
        // calls only notify it of changes. A tap opens the web view only for an active message
        // that has a non-empty Url.
        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(context, ((MessagePresenterImpl) getPresenter()).getMessages());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.setAdapter(messageAdapter);
            messageAdapter.setOnMessageClickListener(new MessageAdapter.OnMessageClickListener() {
                @Override
                public void onMessageClick(int position, Message message) {
                    if (message.isActive() && !TextUtils.isEmpty(message.getUrl())) {
                        CommonWebViewAct.start4(MessageAct.this, message.getUrl(), getString(R.string.common_app_title), true, true);
                    }
                }
            });
        } else {
            messageAdapter.notifyDataSetChanged();
        }
        updateEmptyState();
    }

    @Override
    public void onRequestFailed() {
        UiUtil.finishRefreshDelayed(mRefreshLayout);
    }

    @Override
    public void updateEmptyState() {
        // Reads messageAdapter, so this must follow the first showMessages, which creates it;
        // otherwise it throws NullPointerException.
        if (messageAdapter.getItemCount() > 0) {
            mProgressLayout.showContent();
        } else {
            mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(R.string.common_empty_title_text), null);
        }
    }

    @Override
    public void startHomeworkPolling() {
        if (mainService != null){
            mainService.startHomeworkPolling(this);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Offline, the refresh animation is stopped and the error view's retry button triggers
        // another automatic refresh, which comes back through this method and checks the network
        // again.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network, getString(R.string.network_not_connected), null, getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtil.autoRefresh(mRefreshLayout);
                }
            });
            return;
        }

        ((MessagePresenterImpl) getPresenter()).loadMessages(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Offline handling matches onRefresh: the animation stops and retry starts a full refresh,
        // not another load more.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network, getString(R.string.common_network_not_connected), null, getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UiUtil.autoRefresh(mRefreshLayout);
                }
            });
            return;
        }

        ((MessagePresenterImpl) getPresenter()).loadMessages(false);
    }


    public void requestStoragePermission() {
        // request code 9: storage permission
        checkAndRequestPermissions(getString(R.string.common_permission_app_storage), 9, PermissionConstants.STORAGE_PERMISSIONS);
    }


    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        super.onPermissionsGranted(requestCode, perms);
        switch (requestCode) {
            case 9:
                // Loading starts only when every permission in STORAGE_PERMISSIONS is granted; a
                // partial grant leaves the screen unloaded.
                if (PermissionConstants.STORAGE_PERMISSIONS.length == perms.size()) {
                    ((MessagePresenterImpl) getPresenter()).loadCachedMessages();
                    // Cached messages are shown first, then the automatic refresh replaces them
                    // with page 1 from the server.
                    UiUtil.autoRefresh(mRefreshLayout);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // When an activity started with request code 16061 returns, the list is refreshed
            // whatever the result code.
            case 16061: {
                UiUtil.autoRefresh(mRefreshLayout);
            }
            break;
        }
    }
}
