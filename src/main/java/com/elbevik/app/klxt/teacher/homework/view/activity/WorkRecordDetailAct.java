/*
 * Shows a homework reading record, either one student's or the signed-in teacher's own. It
 * displays the score with its colour and level label, two sub-scores, the finish date, the time
 * spent, a late tag and a grid of per-item scores. buildPresenter, reached through
 * providePresenter, also reads the intent extras into the fields that every later step uses.
 * initData starts a pull-to-refresh, and onRefresh asks CheckDetailPresenter to load the record.
 * The presenter then drives showCheckDetail, refreshScoreGrid and finishRefresh. Without a
 * homework extra no refresh starts, back press leaves the page open, and a grid tap returns the
 * tapped position to the caller.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.model.WinChoosableItem;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.CheckDetailStudentInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkStudentDetail;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkTeacherDetail;
import com.elbevik.app.klxt.teacher.homework.model.ReadRecordInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.CheckDetailContract;
import com.elbevik.app.klxt.teacher.homework.presenter.CheckDetailPresenter;
import com.elbevik.app.klxt.teacher.homework.view.adapter.ScoreGridAdapter;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.homework.util.ScoreColorUtil;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.CustomGridView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 作业阅读记录详情
 */
public class WorkRecordDetailAct extends BaseAppActivity implements CheckDetailContract.CheckDetailView, OnRefreshListener {

    /**
     * The view fields below are assigned by WorkRecordDetailAct_ViewBinding from the inflated
     * layout and set back to null by its unbind.
     */
    @BindView(2880)
    CustomGridView gvScore;
    @BindView(3062)
    View layoutRoot;
    @BindView(3027)
    View layoutHeadDetail;
    @BindView(3576)
    TextView tvWorkTitle;
    @BindView(3471)
    TextView tvFinishTime;
    @BindView(3559)
    TextView tvUseTime;
    @BindView(3500)
    TextView tvState;
    @BindView(3572)
    TextView tvWorkScore;
    @BindView(3574)
    TextView tvWorkScoreTip;
    @BindView(3433)
    TextView tvLiuLi;
    @BindView(3434)
    TextView tvWanZheng;
    @BindView(3490)
    TextView tvLookOthers;
    @BindView(3565)
    TextView tvCheckTitle;
    @BindView(3261)
    SmartRefreshLayout mRefreshLayout;
    @BindView(3573)
    TextView tvScoreLevel;

    /**
     * Created on the first refreshScoreGrid call and reused by every later call.
     */
    private ScoreGridAdapter scoreAdapter;

    /**
     * Read from the "homework" extra; when it is null the page acts as a picker that finishes with
     * the tapped grid position as its result.
     */
    private HomeWorkListInfo homeWorkInfo;
    private String teacherId;
    private String schoolId;
    private String classCode;
    private String workDescription;

    /**
     * Sent back as the "isUpdate" result extra in setResultAndFinish.
     */
    private boolean isUpdated = false;
    /**
     * Empty means the signed-in teacher's own record; it decides the title, whether the
     * look-others link shows and which id is sent to the presenter.
     */
    private String studentId;

    @Override
    public MvpBase.Presenter providePresenter() {
        return buildPresenter();
    }


    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_work_record_detail;
    }

    /**
     * These extra keys must match the ones read in buildPresenter; no "studentListInfo" extra is
     * added here, so classCode falls back to the stored class list.
     */
    public static void launch(Activity activity, HomeWorkListInfo homeWorkListInfo, String studentId) {
        Intent intent = new Intent(activity, WorkRecordDetailAct.class);
        intent.putExtra("homework", homeWorkListInfo);
        intent.putExtra("studentId", studentId);
        activity.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The title stays blank until showCheckDetail sets it from the loaded record.
        titleBar.setTitleText("");
        titleBar.setRightText(getString(R.string.homework_score_rule));
        mRefreshLayout.setEnableLoadMore(false);
        // With no homework there is nothing to load, so the header keeps its layout state and no
        // refresh is started.
        if (homeWorkInfo != null) {
            layoutRoot.setBackgroundColor(AgreementTextUtils.getColor(context, R.color.common_content_bg));
            layoutHeadDetail.setVisibility(View.VISIBLE);
            tvCheckTitle.setVisibility(View.GONE);
            mRefreshLayout.setOnRefreshListener(this);
            // The auto refresh reaches onRefresh through the listener registered just above, so
            // that registration must come first.
            UiUtil.autoRefresh(mRefreshLayout);
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                onBackPressed();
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
        tvLookOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckStudentAct.start(WorkRecordDetailAct.this, homeWorkInfo, classCode, 0, false);
            }
        });
    }

    @Override
    public void refreshScoreGrid() {
        // The adapter is built once over the presenter's win items with its click listener
        // attached; later calls only notify it and pass no new list.
        if (scoreAdapter == null) {
            scoreAdapter = new ScoreGridAdapter(context, ((CheckDetailPresenter) getPresenter()).getWinItems());
            gvScore.setAdapter(scoreAdapter);
            scoreAdapter.setScoreClickListener(new ScoreGridAdapter.OnScoreItemClickListener() {
                @Override
                public void onScoreClick(WinChoosableItem winItem, int position) {
                    // In picker mode the tap ends the page and hands the position back to the
                    // caller.
                    if (homeWorkInfo == null) {
                        setResultAndFinish(position);
                    } else {
                        ReadRecordInfo readRecordInfo = ((CheckDetailPresenter) getPresenter()).getReadRecord(position);
                        // The page viewer opens only for a position that has a read record and a
                        // checked item; the total item count goes along with the position.
                        if (readRecordInfo != null && winItem.isChecked()) {
                            OriginalPagerAct.start(WorkRecordDetailAct.this, readRecordInfo, position, ((CheckDetailPresenter) getPresenter()).getWinItems().size());
                        }
                    }
                }
            });
        } else {
            scoreAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCheckDetail(CheckDetailStudentInfo detail) {
        // The title comes from the homework passed in, not from detail; onRefresh only runs when
        // that homework is present.
        tvWorkTitle.setText(homeWorkInfo.getDescription());
        // The last read date is parsed in yyyy-MM-dd HH:mm:ss form and shown in yyyy.MM.dd form.
        tvFinishTime.setText(getString(R.string.homework_work_finish_time,
                DateUtil.formatDate(DateUtil.parseDate(detail.getLastReadDate(), "yyyy-MM-dd HH:mm:ss"), "yyyy.MM.dd")));
        tvUseTime.setText(getString(R.string.homework_work_use_time, formatUseTime(detail.getTime())));
        // A timed-out record shows the state tag with the timeout background; otherwise the tag is
        // removed from the layout.
        if (detail.isWorkTimeOut()) {
            tvState.setVisibility(View.VISIBLE);
            tvState.setBackgroundResource(R.drawable.homework_bg_homework_timeout);
            tvState.setText("已补交");
            tvState.setTextColor(ContextCompat.getColor(context, R.color.common_color_cccccc));
        } else {
            tvState.setVisibility(View.GONE);
        }
        // One colour derived from the score is applied to the score, its level label and the tip,
        // so the three always match.
        int scoreBarColor = ScoreColorUtil.getScoreColor(context, detail.getScore());
        tvLookOthers.setVisibility(StringUtils.isEmpty(studentId) ? View.VISIBLE : View.GONE);
        // The generic record title is used for one's own record, meaning no student id or an id
        // equal to the teacher's; otherwise the student's real name is shown.
        titleBar.setTitleText(StringUtils.isEmpty(studentId) || teacherId.equals(studentId) ? getString(R.string.homework_read_work_record) : detail.getTrueName());
        tvWorkScore.setTextColor(scoreBarColor);
        tvScoreLevel.setTextColor(scoreBarColor);
        GradientDrawable gradientDrawable = ClickUtil.createShapeDrawable(context, 0, DisplayUtil.dp2px(context, 20.0F), R.color.common_color_eff1f3, R.color.common_color_eff1f3);
        tvScoreLevel.setBackground(gradientDrawable);
        tvScoreLevel.setText(ScoreColorUtil.getScoreLabel(detail.getScore()));
        tvWorkScore.setText("" + detail.getScore());
        // If the value is fractional, the cast drops the fraction toward zero, so 87.9 shows as
        // 87; the same holds for the next line.
        tvLiuLi.setText("" + (int) detail.getSkilled());
        tvWanZheng.setText("" + (int) detail.getCompleteness());
        tvWorkScoreTip.setTextColor(scoreBarColor);
        tvWorkScoreTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishRefresh() {
        // Presenter callback that ends the refresh animation through UiUtil's delayed finish.
        UiUtil.finishRefreshDelayed(mRefreshLayout);
    }

    @Override
    public void onBackPressed() {
        // Back press, including the title-bar back button, goes only through exitPage, so in
        // picker mode the page stays open.
        exitPage();
    }

    private void exitPage() {
        if (homeWorkInfo != null) {
            finish();
        }
    }

    private void setResultAndFinish(int position) {
        // A result is set only in picker mode; with homework the page simply finishes.
        if (homeWorkInfo == null) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("isUpdate", isUpdated);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    public CheckDetailPresenter buildPresenter() {
        // These fields are filled while the presenter is provided. The local homeWorkInfo declared
        // below is a different object from the field and is taken from the "studentListInfo"
        // extra.
        teacherId = UserInfoStore.getUserId(context);
        schoolId = UserInfoStore.getSchoolCode(context);
        homeWorkInfo = (HomeWorkListInfo) getIntent().getSerializableExtra("homework");
        studentId = getIntent().getStringExtra("studentId");
        HomeWorkStudentDetail studentDetail = (HomeWorkStudentDetail) getIntent().getSerializableExtra("studentListInfo");
        // Without a student detail extra, the class code comes from the stored class list.
        classCode = studentDetail == null ? UserInfoStore.getClassList(context) : studentDetail.getClasscode();
        HomeWorkTeacherDetail homeWorkInfo = studentDetail == null ? null : studentDetail.getHomeWorkInfo();
        workDescription = homeWorkInfo == null ? "" : homeWorkInfo.getDescription();
        return new CheckDetailPresenter(this, context);
    }

    private String formatUseTime(int time) {
        // The time is split into whole minutes and remaining seconds. For example, 125 gives min 2
        // and sec 5 and the minute-second string, 120 gives the minute-only string, and 0 or any
        // negative time gives an empty string.
        int min = time / 60;
        int sec = time % 60;
        if (min == 0 && sec > 0) {
            return getString(R.string.common_text_second, sec);
        } else if (min > 0 && sec == 0) {
            return getString(R.string.common_text_minute, min);
        } else if (min > 0 && sec > 0) {
            return getString(R.string.common_text_minute_second, min, sec);
        } else {
            return "";
        }
    }


    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // With no network the refresh is ended at once and an error toast is shown. Otherwise the
        // presenter gets studentId, or the teacher's own id when it is empty. homeWorkInfo is
        // non-null here because this listener is only registered when it is present.
        if (DisplayUtil.isNetworkAvailable(context)) {
            ((CheckDetailPresenter) getPresenter()).submitCheck(StringUtils.isEmpty(studentId) ? teacherId : studentId, schoolId, "" + homeWorkInfo.getId(), homeWorkInfo.getUserMissionId());
        } else {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            showMessage(ToastUtil.ToastType.ERROR, getString(R.string.network_not_connected));
        }
    }

    private void showScoreRuleDialog() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.homework_dialog_score_rule, null);
        // Touching outside does not close the dialog; only a click on the iv_close view dismisses
        // it.
        CommonFragmentDialog.newInstance()
                .setBackgroundResource(R.color.transparent)
                .setContentView(contentView)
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
}
