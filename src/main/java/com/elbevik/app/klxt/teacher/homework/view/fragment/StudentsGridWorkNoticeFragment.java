/*
 * Shows a grid of students for one work item in one of three search types, loading through
 * HomeWorkListPresenter with the work id from the host activity's intent. Only pull-to-refresh is
 * wired, and load-more is turned off. The presenter reports back through hideProgress,
 * setTotalCount, showLoadMore and finishRefresh, and the adapter is built once over the
 * presenter's student list and is later only notified. In search type 3 the remind button becomes
 * an invite button that opens a share panel built by ShareManager, whose result is shown as a
 * toast.
 */
package com.elbevik.app.klxt.teacher.homework.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.elbevik.app.component.share.ShareManager;
import com.elbevik.app.component.share.listener.ShareListener;
import com.elbevik.app.component.share.platform.SharePlatform;
import com.elbevik.app.component.share.request.ShareContent;
import com.elbevik.app.klxt.teacher.base.BaseAppFragment;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkListContract;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkListPresenter;
import com.elbevik.app.klxt.teacher.homework.view.adapter.HomeWorkStudentAdapter;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.widget.CustomGridView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.umeng.socialize.media.UMImage;

public class StudentsGridWorkNoticeFragment extends BaseAppFragment implements
        HomeWorkListContract.HomeWorkListView, OnRefreshListener {

    /**
     * Bundle key written by newInstance and read by createPresenter; both must use the same
     * string.
     */
    private static String searchTypeKey = "searchType";

    @BindView(2874)
    CustomGridView gvStudent;
    @BindView(3499)
    TextView tvRemind;
    @BindView(3497)
    TextView tvFinished;
    @BindView(3261)
    SmartRefreshLayout mRefreshLayout;
    @BindView(3199)
    ProgressFrameLayout mProgressLayout;

    private HomeWorkStudentAdapter adapter;

    /**
     * Read in createPresenter; shareInvite uses its true name in the share title.
     */
    private UserInfo userInfo;
    private int searchType;
    /**
     * Work id from the intent extra EXTRA.WORKID, passed to loadHomeWork on each refresh.
     */
    private String workId;

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return createPresenter();
    }

    /**
     * The search type travels in the arguments Bundle, so it is restored when Android recreates
     * the fragment.
     */
    public static Fragment newInstance(int searchType){

        Fragment fragment = new StudentsGridWorkNoticeFragment();
        Bundle args = new Bundle();
        args.putInt(searchTypeKey, searchType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_fgmt_students_grid;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        hideProgress();

        tvRemind.setText(getString(R.string.homework_onkey_invite));

        gvStudent.setFocusable(false);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setEnableLoadMore(false);
        UiUtil.autoRefresh(mRefreshLayout);

        updateRemindVisibility();
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Shares only when the presenter's student list is non-empty and otherwise shows an error
        // toast; shareInvite also returns unless the search type is 3.
        tvRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(((HomeWorkListPresenter) getPresenter()).getStudents().size() > 0){
                    shareInvite();
                }else{
                    showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.homework_class_no_people));
                }
            }
        });

    }

    @Override
    public boolean isViewActive() {
        return isAdded();
    }

    @Override
    public void hideProgress() {
        if (adapter == null) {
            adapter = new HomeWorkStudentAdapter(getActivity(), ((HomeWorkListPresenter) getPresenter()).getStudents(), searchType);
            gvStudent.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void finishRefresh() {
        UiUtil.finishRefreshDelayed(mRefreshLayout);
    }

    @Override
    public void setTotalCount(int total) {
        String text;
        if (searchType == 1) {
            text = getString(R.string.homework_work_un_browse_num, total);
        } else if (searchType == 2) {
            text = getString(R.string.homework_work_browsed_num, total);
        } else {
            text = getString(R.string.homework_work_un_install_num, total);
        }

        tvFinished.setText(text);
    }

    public void updateRemindVisibility() {
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        tvRemind.setVisibility(isInviteMode() ? View.VISIBLE : View.INVISIBLE);
    }

    private boolean isInviteMode() {
        return searchType == 3;
    }

    @Override
    public void showLoadMore(){
        // Throws NullPointerException if called before hideProgress.
        if(adapter.getCount() > 0){
            mProgressLayout.showContent();
        }else{
            mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(R.string.common_empty_title_text), null);
        }
    }

    public HomeWorkListPresenter createPresenter() {
        searchType = getArguments().getInt(searchTypeKey);
        userInfo = UserInfoStore.getUserInfo(context);
        workId = getActivity().getIntent().getStringExtra("EXTRA.WORKID");
        return new HomeWorkListPresenter(this, context);
    }

    @Override
    public void showNoMoreData() {
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(refreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network,
                    getString(R.string.network_not_connected),
                    null, getString(R.string.common_empty_btn_click_retry),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtil.autoRefresh(refreshLayout);
                        }
                    });
            return;
        }

        ((HomeWorkListPresenter) getPresenter()).loadHomeWork(workId, searchType);
    }

    /**
     * The guard repeats the invite-mode check, so a call outside search type 3 shares nothing. The
     * content carries a fixed download link, a title formatted with the user's true name, the app
     * logo as thumbnail, and two platform options turned off.
     */
    private void shareInvite() {
        if(!isInviteMode()){
            return;
        }

        ShareContent shareContent = new ShareContent();
        shareContent.setUrl("http://sj.qq.com/myapp/detail.htm?apkName=com.elbevik.magiccube");
        shareContent.setTitle(getString(R.string.homework_onekey_invite_share_title, userInfo.getTrueName()));
        shareContent.setText(getString(R.string.homework_onekey_invite_share_content));
        shareContent.setShareType(0);
        UMImage thumb = new UMImage(activity, R.mipmap.common_logo);
        shareContent.setUmImage(thumb);
        shareContent.setShowQqzone(false);
        shareContent.setShowWechatFriends(false);

        // Declared final so the anonymous listener can call share on it.
        final ShareManager shareManager = new ShareManager();
        shareManager.setActivity(activity)
                .setContent(shareContent)
                .setListener(new ShareListener() {
                    @Override
                    public void onSuccess(SharePlatform sharePlatform) {
                        showMessage(ToastUtil.ToastType.SUCCESS, getString(R.string.common_share_success));
                    }

                    @Override
                    public void onError(SharePlatform sharePlatform) {
                        showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_share_fail));
                    }

                    @Override
                    public void onCancel(SharePlatform sharePlatform) {
                        showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_share_cancel));
                    }

                    @Override
                    public void onProgress(int i) {
                        // The integer from onProgress is handed straight back to
                        // shareManager.share; success, error and cancel each show a toast.
                        shareManager.share(i);
                    }
                })
                .show();
    }
}
