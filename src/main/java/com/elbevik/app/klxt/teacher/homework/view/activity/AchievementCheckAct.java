/*
 * Shows a student's scores for one English homework: a header with average score, fluency,
 * integrity, completion date and time spent, above a list of chapters and questions. Launch data
 * arrives through intent extras that createPresenter reads while the presenter is being built.
 * Pull-to-refresh, also fired automatically at startup, asks the presenter to submit and load the
 * work, and the presenter then calls refreshList, showWorkInfo and finishRefresh back on this
 * view. refreshList builds the adapter and header on first use, so showWorkInfo depends on that
 * having run first.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.util.ScoreColorUtil;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkInfo;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkQuestionInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.EnglishWorkSubmitContract;
import com.elbevik.app.klxt.teacher.homework.presenter.EnglishWorkSubmitPresenter;
import com.elbevik.app.klxt.teacher.homework.view.adapter.AchievementCheckAdapter;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 功能: 成绩查看
 */
public class AchievementCheckAct extends BaseAppActivity implements EnglishWorkSubmitContract.EnglishWorkSubmitView, OnRefreshListener {
    /**
     * Keys shared by start, which writes the extras, and createPresenter, which reads them back.
     */
    private static final String EXTRA_TITLE = "extra.title";
    private static final String EXTRA_USER_ID = "extra.userid";
    private static final String EXTRA_DATA = "extra.data";
    private static final String EXTRA_CLASS_CODE = "extra.class.code";

    private String userId;
    private String title;
    /**
     * Despite its name, filled from the stored school code and passed to submitWork as the session
     * value.
     */
    private String sessionToken;
    private String classCode;
    private int workId;
    private String userMissionId;
    private HomeWorkListInfo homeWorkInfo;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.progress_layout)
    ProgressFrameLayout mProgressLayout;

    /**
     * Null until the first refreshList call, which creates it once and reuses it afterwards.
     */
    private AchievementCheckAdapter adapter;

    // head view
    private TextView averageScoreText, fluencyText, integrityText, scoreTipText, consumeTimeText;
    private TextView descriptionText, completeTimeText, workStateText, scoreDescText;
    private LinearLayout scoreSynthesizeLayout, workDescLayout;

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        // Building the presenter also fills userId, title, classCode, workId and the other launch
        // fields, so they are set only once this has run.
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_layout_toolbar_refresh_recyclerview;
    }

    /**
     * homeWorkInfo goes in as a Serializable extra; a null value would make createPresenter fail
     * when it reads the id.
     */
    public static void start(Activity activity, HomeWorkListInfo homeWorkInfo, String title, String userId, String classCode) {
        Intent intent = new Intent(activity, AchievementCheckAct.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_DATA, homeWorkInfo);
        intent.putExtra(EXTRA_CLASS_CODE, classCode);
        activity.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Uses the title that createPresenter read from the intent, so the presenter must already
        // exist when this runs.
        titleBar.setTitleText(title);
        titleBar.showRightCtv();
        titleBar.setRightText(getString(R.string.homework_score_rule));

        mRefreshLayout.setOnRefreshListener(this);
        // Starts a refresh at once, which reaches onRefresh and so loads data without a user pull.
        UiUtil.autoRefresh(mRefreshLayout);
        // The list is loaded in one go; only pull-to-refresh is offered.
        mRefreshLayout.setEnableLoadMore(false);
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
                showScoreRuleDialog();
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
    }

    /**
     * Only the view with id iv_close dismisses the dialog, and setOutCancel(false) stops a tap
     * outside from closing it.
     */
    private void showScoreRuleDialog() {
        View view = LayoutInflater.from(context).inflate(R.layout.homework_dialog_score_rule, null);
        CommonFragmentDialog.newInstance()
                .setBackgroundResource(R.color.transparent)
                .setContentView(view)
                .setGravity(Gravity.CENTER)
                .setOutCancel(false)
                .show(getSupportFragmentManager())
                .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseFragmentDialog dialog, View view) {
                        if (view.getId() == R.id.iv_close) {
                            dialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Reads the extras before the presenter exists; a missing EXTRA_DATA extra gives a null
     * homeWorkInfo and a NullPointerException on getId.
     */
    public EnglishWorkSubmitPresenter createPresenter() {
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        sessionToken = UserInfoStore.getSchoolCode(context);
        classCode = getIntent().getStringExtra(EXTRA_CLASS_CODE);
        homeWorkInfo = (HomeWorkListInfo) getIntent().getSerializableExtra(EXTRA_DATA);
        workId = homeWorkInfo.getId();
        userMissionId = homeWorkInfo.getUserMissionId();
        return new EnglishWorkSubmitPresenter(this, context);
    }

    @Override
    public void showContentOrEmpty() {
        // Counts must be above one to show content, so a count of exactly one still shows the
        // empty state.
        if (adapter.getItemCount() > 1) {
            mProgressLayout.showContent();
        } else {
            mProgressLayout.showEmpty(R.drawable.common_icon_empty,
                getString(R.string.common_empty_title_text), null);
        }
    }

    @Override
    public void refreshList() {
        if (null == adapter) {
            // The adapter keeps the list object the presenter returns now; later refreshes only
            // notify, so new data shows only if the presenter updates that same list.
            adapter = new AchievementCheckAdapter(this, ((EnglishWorkSubmitPresenter) getPresenter()).getChapterList());
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            // Has to run after the adapter is created, because initHeaderView adds the header
            // through it.
            initHeaderView();
            recyclerView.setAdapter(adapter);
            adapter.setOnQuestionClickListener(new AchievementCheckAdapter.OnQuestionClickListener() {
                @Override
                public void onQuestionClick(int sectionIndex, int questionPosition, SubmitEnglishWorkQuestionInfo questionInfo) {
                    // Opens the answer screen for the tapped question, passing its result id, type
                    // name and template type along with the homework and student id.
                    AnswerSeeAct.start(AchievementCheckAct.this, homeWorkInfo, questionInfo.getResultId(),
                            questionInfo.getTypeName(), questionInfo.getTemplateType(), userId);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

        // Must run after the adapter exists, because showContentOrEmpty reads its item count.
        showContentOrEmpty();
    }

    /**
     * Binds the header's text views and layouts into fields so showWorkInfo can fill them later
     * without finding views again.
     */
    private void initHeaderView() {
        View headerView = getLayoutInflater().inflate(R.layout.homework_layout_achievement_list_header, recyclerView, false);
        averageScoreText = headerView.findViewById(R.id.tv_personal_average);
        fluencyText = headerView.findViewById(R.id.tv_comprehensive_fluently);
        integrityText = headerView.findViewById(R.id.tv_overall_integrity);
        scoreTipText = headerView.findViewById(R.id.tv_work_score_tip);
        scoreSynthesizeLayout = headerView.findViewById(R.id.score_synthesize_layout);
        workDescLayout = headerView.findViewById(R.id.layout_work_desc);
        // The description block is forced visible for every header this screen builds.
        workDescLayout.setVisibility(View.VISIBLE);
        descriptionText = headerView.findViewById(R.id.tv_desc);
        completeTimeText = headerView.findViewById(R.id.tv_complete_time);
        consumeTimeText = headerView.findViewById(R.id.tv_consume_time);
        workStateText = headerView.findViewById(R.id.tv_work_state);
        scoreDescText = headerView.findViewById(R.id.tv_score_desc);
        adapter.addHeaderView(headerView);
    }

    @Override
    public void finishRefresh() {
        // The refresh indicator is closed after a delay rather than at once.
        UiUtil.finishRefreshDelayed(mRefreshLayout);
    }

    @Override
    public void showWorkInfo(SubmitEnglishWorkInfo workInfo) {
        // Writes into header views, so it relies on refreshList having created the header first;
        // a null workInfo leaves the header unchanged.
        if (null != workInfo) {
            // Scores are turned into text by string concatenation, so a float fluency of 85.0
            // shows as "85.0" while an int total shows without a decimal.
            averageScoreText.setText(workInfo.getTotalScore() + "");
            averageScoreText.setTextColor(ScoreColorUtil.getScoreColor(this, workInfo.getTotalScore()));
            fluencyText.setText(workInfo.getFluency() + "");
            integrityText.setText(workInfo.getIntegrity() + "");
            scoreTipText.setTextColor(ScoreColorUtil.getScoreColor(this, workInfo.getTotalScore()));

            // Visibility is only ever set to VISIBLE here, so once shown, the state text stays
            // visible across later refreshes.
            if (isCompletedState(workInfo.getUserWorkState())) {
                workStateText.setVisibility(View.VISIBLE);
            }
            // The synthesized score block is shown only when IsHasSentence is exactly 1; any other
            // value hides it.
            if (workInfo.getIsHasSentence() == 1) {
                scoreSynthesizeLayout.setVisibility(View.VISIBLE);
            } else {
                scoreSynthesizeLayout.setVisibility(View.GONE);
            }

            descriptionText.setText(workInfo.getDescription());
            // The submit date is parsed and reformatted to year, month and day separated by dots.
            String completeTime = DateUtil.formatDate(DateUtil.parseDate(workInfo.getSubmitDate()), "yyyy.MM.dd");
            completeTimeText.setText(completeTime);
            consumeTimeText.setText(workInfo.getConsumeTime());

            // The label and its color both come from the same total score, matching the colors
            // used on the average and tip texts.
            scoreDescText.setText(ScoreColorUtil.getScoreLabel(workInfo.getTotalScore()));
            scoreDescText.setTextColor(ScoreColorUtil.getScoreColor(this, workInfo.getTotalScore()));
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // When offline, the spinner is closed, the error view is shown and the method returns
        // before the presenter is called; the retry button starts another refresh, which checks
        // the network again.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network,
                getString(R.string.network_not_connected), null,
                getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtil.autoRefresh(mRefreshLayout);
                    }
                });
            return;
        }

        ((EnglishWorkSubmitPresenter) getPresenter()).submitWork(workId, classCode, userId, sessionToken, userMissionId);
    }

    /**
     * States 2 and 3 both count as completed; any other value leaves the state text as it was.
     */
    private boolean isCompletedState(int workState) {
        return workState == 2 || workState == 3;
    }
}
