/*
 * Lists the students for one homework and class, then opens a per-student screen when a row is
 * tapped. The intent extras are read in buildPresenter, which provides the presenter; they decide
 * the title, whether load-more is on, and which presenter call fills the list. The presenter calls
 * back refreshList, finishRefresh, showNoMoreData and the empty/loading hooks. It owns the student
 * list, and the adapter wraps that list rather than copying it. Every load first checks the
 * network and shows a retry screen that starts a new refresh.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.R2;
import com.elbevik.app.klxt.teacher.homework.model.CheckDetailStudentInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.CheckDetailContract2;
import com.elbevik.app.klxt.teacher.homework.presenter.CheckDetailPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.view.adapter.CheckStudentAdapter;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class CheckStudentAct extends BaseAppActivity implements CheckDetailContract2.CheckDetailView, OnLoadMoreListener, OnRefreshListener {

    @BindView(R2.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R2.id.progress_layout)
    ProgressFrameLayout mProgressLayout;
    @BindView(R2.id.recyclerview)
    RecyclerView mRecyclerView;

    /**
     * homeWorkId stays 0 when no HomeWorkListInfo was passed. submitCount stays 0 unless start()
     * supplied it.
     */
    private int homeWorkId, submitCount;
    private String classCode;
    private UserInfo userInfo;
    private CheckStudentAdapter adapter;
    private static final String EXTRA_DATA = "extra.data";
    private static final String EXTRA_CLASS_CODE = "extra.class.code";
    private static final String EXTRA_LOAD_MORE = "extra.load.more";
    private static final String EXTRA_SUBMIT_COUNT = "extra.submit.count";
    private static final String EXTRA_SUBMIT_ENG = "extra.submit.eng";
    private static final String EXTRA_SUBMIT_ENG_TYPE = "extra.submit.eng.type";

    private HomeWorkListInfo homeWorkInfo;
    /**
     * These three fields are overwritten from the intent in buildPresenter.
     */
    private boolean loadMore = false;
    private boolean submitEng = false;
    /**
     * getStringExtra returns null when the extra is absent. So for a launch through start(), this
     * field becomes null rather than keeping the value "2".
     */
    private String submitEngType = "2";

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return buildPresenter();
    }

    /**
     * Puts submitCount and loadmore in the intent, but not the submitEng flags, so submitEng reads
     * as false.
     */
    public static void start(Activity activity, HomeWorkListInfo info, String classCode, int submitCount, boolean loadmore) {
        Intent intent = new Intent(activity, CheckStudentAct.class);
        intent.putExtra(EXTRA_DATA , info);
        intent.putExtra(EXTRA_CLASS_CODE, classCode);
        intent.putExtra(EXTRA_LOAD_MORE, loadmore);
        intent.putExtra(EXTRA_SUBMIT_COUNT, submitCount);
        activity.startActivity(intent);
    }

    /**
     * Sets submitEng and its type but no submit count, so submitCount reads as 0 on this path.
     */
    public static void startWithSubmitEng(Activity activity, HomeWorkListInfo info, String classCode,  boolean loadmore, boolean isSubmit,String submitEngType) {
        Intent intent = new Intent(activity, CheckStudentAct.class);
        intent.putExtra(EXTRA_LOAD_MORE, loadmore);
        intent.putExtra(EXTRA_CLASS_CODE, classCode);
        intent.putExtra(EXTRA_DATA, info);
        intent.putExtra(EXTRA_SUBMIT_ENG, isSubmit);
        intent.putExtra(EXTRA_SUBMIT_ENG_TYPE, submitEngType);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_layout_toolbar_refresh_recyclerview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // loadMore picks the title, and the same flag decides in initListeners whether load-more
        // is enabled.
        if (loadMore) {
            titleBar.setTitleText(getString(R.string.homework_sampling_work));
        } else {
            titleBar.setTitleText(getString(R.string.homework_check_student_title));
        }
        // Triggers the refresh gesture, which leads to onRefresh and the first load.
        UiUtil.autoRefresh(mRefreshLayout);
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.hiddenRightCtv();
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

    @Override
    protected void initListeners() {
        super.initListeners();
        mRefreshLayout.setOnRefreshListener(this);
        // Only a paged list registers the load-more listener; the other modes turn the gesture
        // off.
        if(loadMore){
            mRefreshLayout.setOnLoadMoreListener(this);
        }else{
            mRefreshLayout.setEnableLoadMore(false);
        }
    }

    @Override
    public void refreshList() {
        // The first callback builds the adapter and click handler once; later callbacks only
        // redraw, because the adapter already points at the presenter's list.
        if (adapter == null) {
            adapter = new CheckStudentAdapter(context, ((CheckDetailPresenterImpl) getPresenter()).getStudentList());
            mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(new CheckStudentAdapter.OnStudentClickListener() {
                @Override
                public void onStudentClick(CheckDetailStudentInfo info, int position) {
                    // In submitEng mode a tap opens the achievement check screen with the
                    // student's name and id. Otherwise it opens the work record detail for that
                    // student.
                    if(submitEng){
                        AchievementCheckAct.start(CheckStudentAct.this, homeWorkInfo,info.getTrueName(), info.getUserId(),classCode);
                    }else{
                        WorkRecordDetailAct.launch(CheckStudentAct.this, homeWorkInfo, info.getUserId());
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
        showContentOrEmpty();
    }

    @Override
    public boolean isViewFinishing() {
        return isFinishing();
    }

    @Override
    public void finishRefresh() {
        UiUtil.finishRefreshDelayed(mRefreshLayout);
    }

    @Override
    public void showLoadingIfEmpty() {
        // Shows the loading state only when no rows are shown. This reads the adapter, so it
        // assumes refreshList has already created it.
        if(adapter.getItemCount()<=0){
            mProgressLayout.showLoading();
        }

    }

    @Override
    public void showContentOrEmpty() {
        // The empty state uses the common empty icon and title, and it has no retry action.
        if (adapter.getItemCount() > 0) {
            mProgressLayout.showContent();
        } else {
            mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(R.string.common_empty_title_text), null);
        }
    }

    @Override
    public void showNoMoreData() {
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * Reads every intent extra into fields while the presenter is built. Fields used by initData,
     * initListeners and onRefresh therefore come from here, not from initData.
     */
    public CheckDetailPresenterImpl buildPresenter() {
        userInfo = UserInfoStore.getUserInfo(context);
        homeWorkInfo = (HomeWorkListInfo) getIntent().getSerializableExtra(EXTRA_DATA);
        if(homeWorkInfo != null) {
            homeWorkId = homeWorkInfo.getId();
        }
        classCode = getIntent().getStringExtra(EXTRA_CLASS_CODE);
        loadMore = getIntent().getBooleanExtra(EXTRA_LOAD_MORE,false);
        submitCount= getIntent().getIntExtra(EXTRA_SUBMIT_COUNT, 0);
        submitEng =  getIntent().getBooleanExtra(EXTRA_SUBMIT_ENG,false);
        submitEngType = getIntent().getStringExtra(EXTRA_SUBMIT_ENG_TYPE);

        return new CheckDetailPresenterImpl(this, userInfo);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // With no network, the spinner is stopped and an error screen is shown whose button calls
        // autoRefresh again, which comes back here.
        if(!DisplayUtil.isNetworkAvailable(context)){
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network, getString(R.string.network_not_connected), null,
                    getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtil.autoRefresh(mRefreshLayout);
                        }
                    });
            return;
        }
        // Three load paths. submitEng mode calls loadStudentDetail with the type string. Paged
        // mode calls loadPage with true. Otherwise loadDetail fetches the whole list at once.
        if(submitEng){
            ((CheckDetailPresenterImpl) getPresenter()).loadStudentDetail(homeWorkInfo.getId(), classCode, submitEngType);
        }else {
            // homeWorkId is turned into a String for loadPage, so 42 becomes "42". The last
            // argument is true on refresh and false in onLoadMore.
            if (loadMore) {
                ((CheckDetailPresenterImpl) getPresenter()).loadPage("" + homeWorkId, classCode, submitCount, true);
            } else {
                ((CheckDetailPresenterImpl) getPresenter()).loadDetail(homeWorkId, classCode);
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        // Uses the same offline handling as onRefresh. Its retry button starts a full refresh, not
        // another page.
        if(!DisplayUtil.isNetworkAvailable(context)){
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network, getString(R.string.network_not_connected), null,
                    getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtil.autoRefresh(mRefreshLayout);
                        }
                    });
            return;
        }
        ((CheckDetailPresenterImpl) getPresenter()).loadPage(""+homeWorkId, classCode, submitCount, false);
    }

}
