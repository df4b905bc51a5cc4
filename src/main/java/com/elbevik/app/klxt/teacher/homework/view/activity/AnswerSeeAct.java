/*
 * Shows the answers submitted for one homework result as a list under a header whose title depends
 * on the template type. createPresenter() reads the intent extras into fields, and the presenter
 * is built from them. initData() then starts the first refresh. onRefresh() checks the network
 * and, when it is online, asks the presenter for the submitted texts using userId, resultId and
 * the homework id. Through the SubmitTextView contract, refreshList() builds the adapter once over
 * the presenter's list, or otherwise notifies it of changes. showTexts() then shows either the
 * content or the empty view.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.enums.TemplateType;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.SubmitTextContract;
import com.elbevik.app.klxt.teacher.homework.presenter.SubmitTextPresenter;
import com.elbevik.app.klxt.teacher.homework.view.adapter.AnswerSeeadapter;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * @Description:看答案的详细页面
 */

public class AnswerSeeAct extends BaseAppActivity implements SubmitTextContract.SubmitTextView, OnRefreshListener {

    /**
     * These keys are written by start() and read back in createPresenter(), so each pair must stay
     * identical.
     */
    private static final String EXTRA_USER_ID = "extra.userid";
    private static final String EXTRA_RESULT_ID = "extra.resultid";
    private static final String EXTRA_TITLE = "extra.title";
    private static final String EXTRA_DATA = "extra.data";
    private static final String EXTRA_TEMP_TYPE = "EXTRA.TEMP.TYPE";

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.progress_layout)
    ProgressFrameLayout mProgressLayout;

    /**
     * Stays null until the first refreshList(), which creates it; every later call only notifies
     * it of data changes.
     */
    private AnswerSeeadapter adapter;

    /**
     * The HomeWorkListInfo that start() passes as a serializable extra; only its id is used here,
     * and it is copied into id.
     */
    private HomeWorkListInfo info;

    private String title;

    private View headerView;

    //记录传递进来的位置
    private int tempType;

    private String userId;
    private String resultId;
    /**
     * The homework id taken from info; it is sent with userId and resultId on every refresh
     * request.
     */
    private int id;

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return createPresenter();
    }

    /**
     * Packs the arguments as extras for createPresenter(). type travels as an int and later picks
     * the header title; it is also handed to the adapter.
     */
    public static void start(Activity context, HomeWorkListInfo info, String resultId, String title, int type, String userId) {
        Intent starter = new Intent(context, AnswerSeeAct.class);
        starter.putExtra(EXTRA_RESULT_ID, resultId);
        starter.putExtra(EXTRA_TITLE, title);
        starter.putExtra(EXTRA_USER_ID, userId);
        starter.putExtra(EXTRA_DATA, info);
        starter.putExtra(EXTRA_TEMP_TYPE, type);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_layout_toolbar_refresh_recyclerview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // title is only filled in createPresenter(), so this relies on providePresenter() having
        // run before initData().
        titleBar.setTitleText(title);
        mRefreshLayout.setOnRefreshListener(this);
        // Load-more is off, so the list is only ever reloaded as a whole through pull-to-refresh.
        mRefreshLayout.setEnableLoadMore(false);
        // The first load goes through the refresh layout, the same route that the retry button in
        // onRefresh() uses.
        UiUtil.autoRefresh(mRefreshLayout);
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        // Of the four title-bar callbacks, only the left button acts, and it closes the screen.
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

    /**
     * Reads all extras before the presenter is built, so the fields are set by the time
     * providePresenter() returns; tempType falls back to -1, and then no header title matches.
     */
    public SubmitTextPresenter createPresenter() {
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        resultId = getIntent().getStringExtra(EXTRA_RESULT_ID);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        tempType = getIntent().getIntExtra(EXTRA_TEMP_TYPE, -1);
        info = (HomeWorkListInfo) getIntent().getSerializableExtra(EXTRA_DATA);
        id = info.getId();
        // The presenter is built last, after every field it may need through this view has been
        // set.
        return new SubmitTextPresenter(this, context);
    }

    @Override
    public void showTexts() {
        //头部也算一项，所以大于1才有内容
        if (adapter.getItemCount() > 1) {
            mProgressLayout.showContent();
        } else {
            mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(R.string.common_empty_title_text), null);
        }
    }

    @Override
    public void refreshList() {

        if (adapter == null) {
            // The adapter gets the presenter's list and the template type when it is first
            // created; the layout manager and header are set up before it is attached to the
            // RecyclerView.
            adapter = new AnswerSeeadapter(R.layout.homework_recycler_item_answer_see, ((SubmitTextPresenter) getPresenter()).getSubmitTexts(), this, tempType);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            initHeaderView();
            recyclerView.setAdapter(adapter);
            // A click on an item's child view passes the adapter position unchanged to the
            // presenter's togglePlay().
            adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    ((SubmitTextPresenter) getPresenter()).togglePlay(position);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
        showTexts();
    }

    /**
     * 初始化头部
     */
    private void initHeaderView() {
        // Inflated with no parent; addHeaderView() attaches it to the list.
        headerView = View.inflate(this, R.layout.homework_recycler_item_answer_see_header, null);
        setHeaderTitle();
        adapter.addHeaderView(headerView);
    }

    private void setHeaderTitle() {
        TextView viewById = headerView.findViewById(R.id.tv_title);
        // The type is compared with three TemplateType values. Any other value, including the -1
        // fallback, leaves the layout's own text in place.
        if (TemplateType.TEXT.getValue() == tempType) {
            viewById.setText(getString(R.string.homework_answer_see_sentence));
        } else if (TemplateType.WORD.getValue() == tempType) {
            viewById.setText(getString(R.string.homework_answer_see_word));
        } else if (TemplateType.DIALOGUE.getValue() == tempType) {
            viewById.setText(getString(R.string.homework_answer_see_conversation));
        }
    }

    @Override
    public void finishRefresh() {
        // Ends the pull-to-refresh indicator through the delayed helper rather than at once.
        UiUtil.finishRefreshDelayed(mRefreshLayout);
    }

    @Override
    public boolean isViewFinishing() {
        // Reports to the contract's caller whether this screen is closing.
        return isFinishing();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // When offline, the refresh indicator is stopped and the error view gets a retry button
        // that starts a new refresh; the early return skips the request.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network, getString(R.string.network_not_connected), null, getString(R.string.common_empty_btn_click_retry),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtil.autoRefresh(mRefreshLayout);
                        }
                    });
            return;
        }
        //开始刷新所有提交的内容
        ((SubmitTextPresenter) getPresenter()).submitTexts(userId, resultId, id);
    }
}
