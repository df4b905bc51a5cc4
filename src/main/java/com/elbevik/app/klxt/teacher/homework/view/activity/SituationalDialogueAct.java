/*
 * Shows per-question answer details of a situational-dialogue homework item in an expandable list.
 * start packs the homework item, ids, answer type, title and class code into the intent;
 * initPresenter copies them into fields when the presenter is provided; loadData then asks the
 * presenter for the answer details. When refreshList runs, it builds or refreshes the adapter over
 * the presenter's own list and switches the progress layout between content and empty. Expanding a
 * group with no students fetches that group's student answers, and tapping a child's audio icon
 * asks the presenter to play that answer. Network checks stop loads and show a retry error view.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.EngWorkAnswerDetailInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.EngAnswerContract;
import com.elbevik.app.klxt.teacher.homework.presenter.EngAnswerPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.view.adapter.SituationalDialogueAdapter;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.CustomExpandableListView;

/**
 * <p>
 * Function: 情景对话
 * </p>
 */
public class SituationalDialogueAct extends BaseAppActivity implements ExpandableListView.OnGroupExpandListener, EngAnswerContract.EngAnswerView, SituationalDialogueAdapter.OnChildClickListener {
    /**
     * Intent keys written in start and read back in initPresenter; both sides must use the same
     * constants.
     */
    private static final String EXTRA_CLASS_CODE = "extra.class.code";
    private static final String EXTRA_DATA = "extra.data";
    private static final String EXTRA_ID = "extra.id";
    private static final String EXTRA_ANSWER_MODEL_TYPE = "extra.answer.modle.type";
    private static final String EXTRA_TITLE = "extra.title";

    /**
     * Filled by SituationalDialogueAct_ViewBinding; null before binding and after unbind.
     */
    @BindView(R.id.exlv_select_classes)
    CustomExpandableListView exlvSelectView;
    @BindView(R.id.progress_layout)
    ProgressFrameLayout mProgressLayout;



    /**
     * classCode, workId, answerModelType and homeWorkId are passed unchanged to every presenter
     * load call.
     */
    private String classCode;
    private SituationalDialogueAdapter adapter;
    private HomeWorkListInfo homeWorkInfo;
    private int workId;
    private int answerModelType;
    private String title;
    /**
     * Taken from homeWorkInfo's id, not from an extra of its own.
     */
    private int homeWorkId;

    /**
     * Delegates to initPresenter, so the intent extras are read when the presenter is created.
     */
    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return initPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_situationa_dialog;
    }

    /**
     * The homework item is read back with getSerializableExtra, so it travels as a Serializable
     * extra.
     */
    public static void start(Activity activity, HomeWorkListInfo homeWorkInfo, int workId, int answerModelType, String title, String classCode) {
        Intent mIntent = new Intent(activity, SituationalDialogueAct.class);
        mIntent.putExtra(EXTRA_DATA, homeWorkInfo);
        mIntent.putExtra(EXTRA_ID, workId);
        mIntent.putExtra(EXTRA_ANSWER_MODEL_TYPE, answerModelType);
        mIntent.putExtra(EXTRA_TITLE, title);
        mIntent.putExtra(EXTRA_CLASS_CODE, classCode);
        activity.startActivity(mIntent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // A null or empty title falls back to the default situational-dialogue string.
        titleBar.setTitleText(StringUtils.isEmpty(title) ? getString(R.string.homework_situation_dialogue) : title);
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        // Only the left button acts, closing the activity; the other callbacks are empty.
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
        // Expansion events drive the per-group student load in onGroupExpand.
        exlvSelectView.setOnGroupExpandListener(this);
    }

    // Runs after initData, so the bound views and the title bar exist before the first
    // request.
    @Override
    protected void loadData() {
        // checkNetwork has already shown the error view when offline, so nothing is requested.
        if (!checkNetwork()) {
            return;
        }
        ((EngAnswerPresenterImpl) getPresenter()).loadAnswerDetails(homeWorkId, classCode, workId, answerModelType);
    }

    /**
     * 检测网络
     */
    private boolean checkNetwork() {
        if (!DisplayUtil.isNetworkAvailable(context)) {
            // The retry button reissues the same details request directly, without running the
            // network check again.
            mProgressLayout.showError(R.drawable.common_ic_no_network, getString(R.string.network_not_connected), null, getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((EngAnswerPresenterImpl) getPresenter()).loadAnswerDetails(homeWorkId, classCode, workId, answerModelType);
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Reads every intent extra before the presenter is built, because providePresenter runs before
     * initData and loadData needs these fields. A missing EXTRA_DATA makes getId throw; missing
     * int extras fall back to -1.
     */
    public EngAnswerPresenterImpl initPresenter() {
        classCode = getIntent().getStringExtra(EXTRA_CLASS_CODE);
        homeWorkInfo = (HomeWorkListInfo) getIntent().getSerializableExtra(EXTRA_DATA);
        workId = getIntent().getIntExtra(EXTRA_ID, -1);
        answerModelType = getIntent().getIntExtra(EXTRA_ANSWER_MODEL_TYPE, -1);
        title = getIntent().getStringExtra(EXTRA_TITLE);
        homeWorkId = homeWorkInfo.getId();
        return new EngAnswerPresenterImpl(this, context);
    }


    @Override
    public void refreshData() {
        // 如果网络请求后，网络未连接，则直接返回
        if(!checkNetwork()){
            return;
        }
        // Content is shown only when the presenter's list has at least one entry; an empty list
        // shows the empty view.
        if (((EngAnswerPresenterImpl) getPresenter()).getAnswerDetails().size() > 0) {
            mProgressLayout.showContent();
        } else {
            mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(R.string.common_empty_title_text), null);
        }
    }

    @Override
    public boolean isViewFinishing() {
        return isFinishing();
    }

    @Override
    public void refreshList() {
        // The adapter wraps the presenter's list itself, so after the first call only
        // notifyDataSetChanged is needed when the presenter changes that list.
        if (null == adapter) {
            adapter = new SituationalDialogueAdapter(this, ((EngAnswerPresenterImpl) getPresenter()).getAnswerDetails());
            exlvSelectView.setAdapter(adapter);
            adapter.setOnChildClickListener(this);
        } else {
            adapter.notifyDataSetChanged();
        }

        // Picks content or empty state for the new list size, after checking the network again.
        refreshData();
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // The cast assumes each entry of the presenter's list is an EngWorkAnswerDetailInfo.
        EngWorkAnswerDetailInfo info = (EngWorkAnswerDetailInfo) ((EngAnswerPresenterImpl) getPresenter()).getAnswerDetails().get(groupPosition);
        // Students are fetched only when the group has none, so re-expanding a loaded group sends
        // no request; the group's index and groupPosition are both passed along.
        if (info.getAnswerDetailInfoStudentsList()==null || info.getAnswerDetailInfoStudentsList().size()==0){
            ((EngAnswerPresenterImpl) getPresenter()).loadStudentAnswers(homeWorkId,classCode, workId,info.getIndex(),answerModelType,groupPosition);
        }
    }

    @Override
    public void onChildClick(View view, int groupPosition, int position) {
        // Only taps on the audio icon are handled; other child views are ignored.
        if (view.getId() == R.id.img_audio) {
            ((EngAnswerPresenterImpl) getPresenter()).playAnswer(groupPosition, position);
        }
    }
}
