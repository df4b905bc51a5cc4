/*
 * Shows a grid of the students attached to one homework mission, filtered by a search type that
 * newInstance stores in the arguments. providePresenter runs createPresenter, which reads that
 * type plus the user id, mission id, class code, join count and homework object from the host
 * activity's intent, then builds a StudentDetailPresenter. Pull-to-refresh and load-more both ask
 * that presenter for students, and the presenter reports back through hideProgress, setTotalCount,
 * setListVisible, finishRefresh and showNoMoreData. The adapter is built once over the presenter's
 * student list and is later only notified, and tapping a student's head opens a detail screen
 * picked by the kind of homework.
 */
package com.elbevik.app.klxt.teacher.homework.view.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import butterknife.BindView;

import com.elbevik.app.klxt.teacher.base.BaseAppFragment;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkStudentDetail;
import com.elbevik.app.klxt.teacher.homework.model.MissionCompleted;
import com.elbevik.app.klxt.teacher.homework.presenter.StudentDetailContract;
import com.elbevik.app.klxt.teacher.homework.presenter.StudentDetailPresenter;
import com.elbevik.app.klxt.teacher.homework.view.activity.AchievementCheckAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.FeedBackAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.MissionCompleteAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.WorkRecordDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.adapter.HomeWorkStudentAdapter;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.widget.CustomGridView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class StudentsGridFragment extends BaseAppFragment implements StudentDetailContract.StudentDetailView,
        OnLoadMoreListener, OnRefreshListener {

    /**
     * Bundle key shared by newInstance, which writes the search type, and createPresenter, which
     * reads it back.
     */
    private static String searchTypeKey = "searchType";

    /**
     * These five fields are assigned by StudentsGridFragment_ViewBinding, which finds each view by
     * resource id and fails if one is missing.
     */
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

    /**
     * Created lazily on the first hideProgress call; showLoadMore reads its count, so it must not
     * run before that call.
     */
    private HomeWorkStudentAdapter adapter;

    private String userId;
    private String classCode;
    private String missionId;
    private String missionContent;
    /**
     * Set from the arguments in createPresenter. With 1 or 2, setTotalCount counts finished
     * students, and any other value counts unfinished ones; 3 alone shows the remind button and
     * ignores head taps.
     */
    private int searchType;
    /**
     * Kept as the string from the intent; setTotalCount formats it into the label and parses it as
     * an int in the unfinished mode.
     */
    private String joinCount;
    private HomeWorkListInfo homeWorkInfo;
    /**
     * Last value worked out in setTotalCount, 0 until the first call.
     */
    private int finishedCount;

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return createPresenter();
    }

    /**
     * Puts the search type into the arguments Bundle instead of a constructor, so the value is
     * restored when Android recreates the fragment.
     */
    public static Fragment newInstance(int searchType){

        Fragment fragment = new StudentsGridFragment();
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
        gvStudent.setFocusable(false);

        GradientDrawable gradientDrawable = ClickUtil.createShapeDrawable(context, 3, DisplayUtil.dp2px(context, 20.0F),
                R.color.common_color_00C472, R.color.white);
        tvRemind.setBackground(gradientDrawable);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);
        UiUtil.autoRefresh(mRefreshLayout);
    }

    @Override
    protected void initListener() {
        super.initListener();

        // Opens FeedBackAct with the mode value 2, the intent's homework object and the class
        // code; setListVisible only shows this button in search type 3.
        tvRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedBackAct.start(activity, 2, homeWorkInfo, classCode);
            }
        });

    }

    /**
     * Example: a join count of 30 and a total of 12 in the unfinished mode give 18; in modes 1 and
     * 2 it equals the total.
     */
    public int getFinishedCount() {
        return finishedCount;
    }

    @Override
    public boolean isViewActive() {
        return isAdded();
    }

    @Override
    public void hideProgress() {
        if (adapter == null) {
            adapter = new HomeWorkStudentAdapter(getActivity(), ((StudentDetailPresenter) getPresenter()).getStudents(), searchType);
            gvStudent.setAdapter(adapter);

            adapter.setHeadClickListener(new HomeWorkStudentAdapter.HeadClickListener() {
                @Override
                public void onHeadClick(int position) {
                    try {
                        // In search type 3 head taps do nothing.
                        if (searchType != 3) {
                            // The tapped position indexes the presenter's list again, so that list
                            // must still match what the adapter shows.
                            HomeWorkStudentDetail st = (HomeWorkStudentDetail) ((StudentDetailPresenter) getPresenter()).getStudents().get(position);
                            if (st != null) {
                                //取出 UserMissionId
                                homeWorkInfo.setUserMissionId(st.getId());

                                // Reading homework opens the work record and spoken English opens
                                // the achievement check; anything else opens the mission-complete
                                // screen built from the student's submitted work info.
                                if (homeWorkInfo.isReadHomeWork()) {
                                    WorkRecordDetailAct.launch(getActivity(), homeWorkInfo, st.getUserId());
                                } else if(homeWorkInfo.isSpokenEnglish()){
                                    AchievementCheckAct.start(getActivity(), homeWorkInfo, st.getTrueName(), st.getUserId(), classCode);
                                } else{
                                    MissionCompleted mc = st.getSubmitHomeWorkInfo();
                                    MissionCompleteAct.startForStudent(getActivity(), mc.getWorkId(),
                                            mc.getClassCode(), st.getUserId(), mc.getWorkStateId(), true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception on a tap, such as a failed cast or a null submit info, is
                        // only logged, so the tap then has no visible effect.
                        Log.d(className, Log.getStackTraceString(e));
                    }
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }

        showLoadMore();
    }

    @Override
    public void finishRefresh() {
        UiUtil.finishRefreshDelayed(mRefreshLayout);
    }

    @Override
    public void setTotalCount(int total) {
        String text;
        if (searchType == 1) {
            text = getString(R.string.homework_complete_num, total, joinCount);
            finishedCount = total;
        } else if (searchType == 2) {
            text = getString(R.string.homework_readed_num, total, joinCount);
            finishedCount = total;
        } else {
            text = getString(R.string.homework_not_complete_num, total, joinCount);
            finishedCount = Integer.parseInt(joinCount) - total;
        }

        tvFinished.setText(text);
    }

    @Override
    public void setListVisible(boolean visible) {
        if (visible) {
            tvRemind.setVisibility(searchType == 3 ? View.VISIBLE : View.INVISIBLE);
        } else {
            tvRemind.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Needs arguments from newInstance and a host activity whose intent carries these extras; a
     * missing string extra leaves its field null.
     */
    public StudentDetailPresenter createPresenter() {
        searchType = getArguments().getInt(searchTypeKey);
        userId = UserInfoStore.getUserId(context);
        missionId = getActivity().getIntent().getStringExtra("missionId");
        missionContent =  getActivity().getIntent().getStringExtra("missionContent");
        classCode =  getActivity().getIntent().getStringExtra("classCode");
        joinCount =  getActivity().getIntent().getStringExtra("jionCount");
        homeWorkInfo = (HomeWorkListInfo) getActivity().getIntent().getSerializableExtra("homework");
        return new StudentDetailPresenter(this, context);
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
                    getString(R.string.common_network_not_connected),
                    null, getString(R.string.common_empty_btn_click_retry),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtil.autoRefresh(refreshLayout);
                        }
                    });
            return;
        }

        ((StudentDetailPresenter) getPresenter()).loadStudents(userId,missionId, classCode, searchType, true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(refreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network,
                    getString(R.string.common_network_not_connected),
                    null, getString(R.string.common_empty_btn_click_retry),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtil.autoRefresh(refreshLayout);
                        }
                    });
            return;
        }

        ((StudentDetailPresenter) getPresenter()).loadStudents(userId, missionId, classCode, searchType, false);
    }

    @Override
    public void showLoadMore() {
        if(adapter.getCount() > 0){
            mProgressLayout.showContent();
        }else{
            mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(R.string.common_empty_title_text), null);
        }
    }

}
