/*
 * Shows a teacher the check results of one homework for one class at a time: the submission count
 * and the average score, whose value colours the header, plus lists of students who completed the
 * work and students who did not. The homework arrives in the intent, the presenter built in
 * providePresenter reads it, and initData starts the first load through onRefresh. The loaded
 * detail passes through fillDetail, which settles the class list, the selected class and the
 * deadline, and then asks the presenter for that class's check data. The count, the score and both
 * student lists come back through the view callbacks, and refreshUnachieveList ends by showing the
 * sections or an empty state. Picking another class returns through onActivityResult with request
 * code 9 and reloads, a new deadline chosen in the time picker goes to the presenter, and sharing
 * starts from the title bar's right button once storage permission is granted.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import androidx.core.content.ContextCompat;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.elbevik.app.component.share.ShareManager;
import com.elbevik.app.component.share.listener.ShareListener;
import com.elbevik.app.component.share.platform.SharePlatform;
import com.elbevik.app.component.share.request.ShareContent;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.model.WinChoosableItem;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;
import com.elbevik.app.klxt.teacher.common.util.PickerDialogs;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.util.MmkvSettings;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.ActivityIntegralDialog;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.R2;
import com.elbevik.app.klxt.teacher.homework.util.CheckDetailStatistics;
import com.elbevik.app.klxt.teacher.homework.util.ScoreColorUtil;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkCheckDetailContract;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkCheckDetailPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.model.ChechDetailInfo;
import com.elbevik.app.klxt.teacher.homework.model.CheckDetailStudentInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkTeacherDetail;
import com.elbevik.app.klxt.teacher.homework.view.adapter.CheckDetailAdapter;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.rxbus.RxBus;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Also serves as its own pull-to-refresh listener, registered in initListeners.
 */
public class CheckDetailAct extends BaseAppActivity implements HomeWorkCheckDetailContract.CheckDetailView, OnRefreshListener {
    /**
     * Intent key shared by start, which writes the homework, and buildPresenter, which reads it
     * back.
     */
    private static final String EXTRA_DATA = "extra.data";

    /**
     * Public so the router injector class can assign it directly.
     */
    public MainService mainService;

    @BindView(R2.id.mRefreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R2.id.mProgressLayout)
    ProgressFrameLayout mProgressLayout;
    @BindView(R2.id.tv_submit_count)
    TextView tvSubmitCount;
    @BindView(R2.id.tv_avg_score)
    TextView tvAvgScore;
    @BindView(R2.id.tv_home_work_name)
    TextView tvHomeWorkName;
    @BindView(R2.id.layout_extra)
    LinearLayout layoutExtra;
    @BindView(R2.id.tv_class)
    TextView tvClass;
    @BindView(R2.id.tv_stop_time)
    TextView tvStopTime;
    @BindView(R2.id.tv_stop)
    TextView tvStop;
    @BindView(R2.id.tv_check_detail)
    TextView tvCheckDetail;
    @BindView(R2.id.tv_check_detail_unachieve)
    TextView tvUnAchieveCheckDetail;
    @BindView(R2.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R2.id.layout_complete)
    LinearLayout layoutComplete;
    @BindView(R2.id.recyclerView_unachieve)
    RecyclerView recyclerViewUnAchieve;
    @BindView(R2.id.layout_unachieve)
    LinearLayout layoutUnAchieve;
    @BindView(R2.id.tv_score_desc)
    TextView tvScoreDesc;
    @BindView(R2.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R2.id.viewColorPiece)
    View viewColorPiece;
    @BindView(R2.id.viewUnAchieveColorPiece)
    View viewUnAchieveColorPiece;
    @BindView(R2.id.iv_class_arrow)
    ImageView ivClassArrow;
    @BindView(R2.id.iv_stop_time_arrow)
    ImageView ivStopTimeArrow;
    @BindView(R2.id.backView)
    View backView;

    private CheckDetailAdapter adapter;
    /**
     * Class names and codes are parallel lists split from the same detail, matched by index: name
     * i belongs to code i.
     */
    private List<String> classNames = new ArrayList<>();
    private List<String> classCodes = new ArrayList<>();
    /**
     * One choosable item per class, sent to the class selection screen and replaced wholesale by
     * the list that screen returns.
     */
    private List<WinChoosableItem> classItems = new ArrayList<>();
    private HomeWorkListInfo homeWorkInfo;
    /**
     * Starts as the intent homework's id and is overwritten with the loaded detail's id in
     * fillDetail.
     */
    private int homeWorkId;
    /**
     * Initial selection for the deadline picker, set to the current moment when the homework has
     * no deadline.
     */
    private Date stopTime;
    private int year, month, day;  //年月日
    /**
     * Empty until the first detail load picks the first class, then kept across refreshes so a
     * reload stays on the chosen class.
     */
    private String className, classCode;
    /**
     * Student total from the latest check data, passed as text to the student picker; it is 0
     * before any check data arrives.
     */
    private int classUserCount;
    /**
     * Time of the last detail load, cut to whole minutes.
     */
    private Date currentTime;
    private UserInfo userInfo;
    private CheckDetailAdapter unAchieveAdapter;
    /**
     * Read once when the presenter is built; it gates the share icon and share credits.
     */
    private boolean canShare;

    /**
     * The homework is stored as a serializable extra and read back with getSerializableExtra.
     */
    public static void start(Activity activity, HomeWorkListInfo info) {
        Intent intent = new Intent(activity, CheckDetailAct.class);
        intent.putExtra(EXTRA_DATA, info);
        activity.startActivity(intent);
    }

    /**
     * Runs from providePresenter, which initData below relies on. It fills userInfo, homeWorkInfo
     * and canShare there.
     */
    public HomeWorkCheckDetailPresenterImpl buildPresenter() {
        userInfo = UserInfoStore.getUserInfo(context);
        homeWorkInfo = (HomeWorkListInfo) getIntent().getSerializableExtra(EXTRA_DATA);
        canShare = MmkvSettings.isConfigOpen(context);
        return new HomeWorkCheckDetailPresenterImpl(this, context, userInfo);
    }

    @Override
    public MvpBase.Presenter providePresenter() {
        return buildPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_homework_check_detail;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Offline, the pull animation stops and an error state with a retry button replaces the
        // content; online, the presenter loads the homework detail for the current id and user,
        // which feeds showHomeWorkDetail.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network, getString(R.string.network_not_connected), null,
                    getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Retry goes back through the refresh layout instead of calling
                            // onRefresh directly.
                            UiUtil.autoRefresh(mRefreshLayout);
                        }
                    });
            return;
        }
        ((HomeWorkCheckDetailPresenterImpl) getPresenter()).loadHomeWorkDetail(homeWorkId, userInfo.getUserId());
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Injection runs before the base setup and before anything reads mainService.
        RouterInjector.inject(this);

        super.initData(savedInstanceState);

        titleBar.setTitleText(getString(R.string.homework_check_detail_title));
        titleBar.getTitleCtv().setTextColor(AgreementTextUtils.getColor(context, R.color.white));
        titleBar.setLeftDrawable(ContextCompat.getDrawable(this, R.drawable.homework_task_btn_return));
        // canShare is already set here because buildPresenter ran when the presenter was provided.
        if (canShare) {
            titleBar.setRightDrawable(ContextCompat.getDrawable(this, R.drawable.homework_icon_share_white));
        }

        layoutExtra.setVisibility(View.VISIBLE);
        layoutExtra.requestFocus();
        layoutExtra.setFocusableInTouchMode(true);

        // Gives the completed section a 30 dp top margin, converted to pixels for the current
        // density.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        llp.setMargins(0, DisplayUtil.dp2px(context, 30f), 0, 0);
        layoutComplete.setLayoutParams(llp);

        // Requires the intent extra that buildPresenter read into homeWorkInfo.
        homeWorkId = homeWorkInfo.getId();
        // The first load takes the same path as a pull-to-refresh, including the offline check.
        onRefresh(mRefreshLayout);
    }


    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setDelegate(new BGATitleBar.SimpleDelegate() {
            @Override
            public void onClickLeftCtv() {
                finish();
            }

            @Override
            public void onClickTitleCtv() {
            }

            @Override
            public void onClickRightCtv() {
                // Sharing waits for the storage permission result; see onPermissionsGranted.
                requestStoragePermission();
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
        // Only pull-to-refresh is used; the student lists are not paged on this screen.
        mRefreshLayout.setEnableLoadMore(false);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldX, int oldY) {
                // Both branches give an alpha of at least 1: with a 150 px threshold (50 dp at
                // density 3), y = 300 gives 2.0, and any y below the threshold gives 1.
                if (y >= DisplayUtil.dp2px(context, 50)) {
                    float alpha = (float) y / (float) DisplayUtil.dp2px(context, 50);
                    titleBar.setAlpha(alpha);
                } else {
                    titleBar.setAlpha(1f);
                }
            }
        });

        mRefreshLayout.setOnMultiListener(new SimpleMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int height, int maxVel) {
                super.onHeaderMoving(header, isDragging, percent, offset, height, maxVel);
                if (titleBar != null) {
                    // Fades the title bar out as the header is pulled: a percent of 0.4 gives
                    // alpha 0.6, and 1 or more gives 0.
                    titleBar.setAlpha(1 - Math.min(percent, 1));
                }
            }
        });
    }

    @OnClick({R2.id.tv_submit_count, R2.id.layout_work_class, R2.id.layout_work_name, R2.id.layout_work_time, R2.id.tv_check_detail,
            R2.id.tv_check_detail_unachieve})
    public void onClick(View view) {
        // Drops rapid repeat taps so a double tap does not open two screens.
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = view.getId();

        if (id == R.id.layout_work_name) {
            ReadingPreviewAct.start(this, homeWorkInfo, null);
        } else if (id == R.id.tv_submit_count) {
            // Uses classCode, className and classUserCount, which hold null, null and 0 until the
            // first detail and check data arrive.
            MissionChooseStudentAct.start(this, homeWorkId + "", "", classCode, className, classUserCount + "", homeWorkInfo);
        } else if (id == R.id.layout_work_time) {
            showTimePicker();
        } else if (id == R.id.tv_check_detail || id == R.id.tv_check_detail_unachieve) {
            CheckStudentAct.start(this, homeWorkInfo, classCode, 0, false);
        } else if (id == R.id.layout_work_class) {
            // Request code 9 is the one onActivityResult handles to read the new class selection.
            CheckDetailSelectClassAct.start(this, classItems, 9);
        }
    }


    /**
     * Does nothing for a null detail and needs non-empty class lists otherwise. After updating the
     * header it asks the presenter for the check data of homeWorkId and classCode, the last step
     * of each load.
     */
    private void fillDetail(HomeWorkTeacherDetail detail) {
        if (detail != null) {
            // The separator is given as an escaped pipe, the regex form of a literal pipe, so a
            // value like "A|B" yields two entries.
            classNames = StringUtils.splitToList(detail.getClassNameList(), "\\|");
            classCodes = StringUtils.splitToList(detail.getClassList(), "\\|");
            classItems.clear();
            // Reads classCodes at the same index, so the codes list must be at least as long as
            // the names list.
            for (int i = 0, lens = classNames.size(); i < lens; i++) {
                WinChoosableItem c = new WinChoosableItem();
                // On first load no class is chosen yet, so item 0 is checked; later only the item
                // matching both the remembered name and code is checked, so a class that is no
                // longer listed leaves none checked.
                boolean checkAll = TextUtils.isEmpty(className) ? i == 0 : classNames.get(i).equals(className) && classCodes.get(i).equals(classCode);
                c.setChecked(checkAll);
                c.setName(classNames.get(i));
                c.setCode(classCodes.get(i));
                classItems.add(c);
            }

            // The detail's id replaces the intent's so later calls use the loaded value.
            homeWorkId = detail.getId();
            // Opened from a push, the intent's homework holds only its id.
            if (homeWorkInfo.isFromPushMessage()) {
                homeWorkInfo = detail.toListInfo();
            }
            tvHomeWorkName.setText(detail.getDescription().trim());

            // Falls back to the first class only when none is chosen; a chosen class is kept
            // across reloads.
            className = TextUtils.isEmpty(className) ? classNames.get(0) : className;
            classCode = TextUtils.isEmpty(classCode) ? classCodes.get(0) : classCode;
            tvClass.setText(className);
            // Switching class needs two or more classes, so with one class the label is disabled
            // and the arrow hidden while still taking its space.
            tvClass.setEnabled(classNames.size() > 1);
            ivClassArrow.setVisibility(classNames.size() > 1 ? View.VISIBLE : View.INVISIBLE);

            String endDateStr = detail.getEndDate();
            // Formatting and re-parsing with a minute pattern drops the seconds: 14:37:52 becomes
            // 14:37.
            currentTime = DateUtil.parseDate(DateUtil.getCurrentDate("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
            // This fixed end date marks a homework with no deadline: a placeholder label is shown
            // and the picker starts at the current moment.
            if (endDateStr.equals("9999-12-31 23:59:59")) {
                tvStopTime.setText("未设置");
                stopTime = new Date();
            } else {
                tvStopTime.setText(DateUtil.formatDate(DateUtil.parseDate(endDateStr, "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm"));
                stopTime = DateUtil.parseDate(detail.getEndDate(), "yyyy-MM-dd HH:mm");
            }
            // The deadline can be edited only when the detail allows it, and the arrow follows the
            // same flag.
            tvStopTime.setEnabled(detail.isAuditStopTime());
            // The stop marker shows only while the detail reports the stopped state.
            tvStop.setVisibility(detail.isStopState() ? View.VISIBLE : View.GONE);
            ivStopTimeArrow.setVisibility(detail.isAuditStopTime() ? View.VISIBLE : View.INVISIBLE);
            // The calendar date of currentTime becomes the earliest date the deadline picker
            // offers.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentTime);

            // 获取Calendar对应的年、月、日信息
            year = calendar.get(Calendar.YEAR);
            // Calendar months count from 0, so the +1 turns March's 2 into 3; the picker receives
            // the 1-based value.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);

            ((HomeWorkCheckDetailPresenterImpl) getPresenter()).submitCheck(homeWorkId, classCode);
        }
    }

    @Override
    public void showHomeWorkDetail(HomeWorkTeacherDetail detail) {
        // fillDetail checks for null as well, so a null detail changes nothing.
        if (detail != null) {
            fillDetail(detail);
        }
    }

    @Override
    public void showCheckDetail(ChechDetailInfo detailInfo) {
        if (detailInfo != null) {
            // Text such as "12/30", whose part before the slash applyScoreStyle colours.
            String countStr = detailInfo.getSubmitWorkCount() + "/" + detailInfo.getClassUserCount();
            applyScoreStyle(detailInfo.getAvgScore(), countStr);
            tvAvgScore.setText(detailInfo.getAvgScore() + "");
            tvScoreDesc.setText(ScoreColorUtil.getScoreLabel(detailInfo.getAvgScore()));
            // Kept for the submit count tap, which passes it on to the student picker.
            classUserCount = detailInfo.getClassUserCount();
        }
    }

    @Override
    public void onRemarkSubmitted() {
        // Broadcasts event 8 with the value true to RxBus subscribers of that code.
        RxBus.getInstance().post(8, true);
        showMessage(ToastUtil.ToastType.SUCCESS, getString(R.string.homework_setting_success));
    }

    @Override
    public boolean isViewFinishing() {
        return isFinishing();
    }

    @Override
    public void showCreditCount(CreditAndCount creditAndCount) {
        // Shows the credit and day count returned for a rewarded share.
        ActivityIntegralDialog.newInstance(R.drawable.common_share_success, creditAndCount.getCredit(), creditAndCount.getDaycount()).showDialog(getSupportFragmentManager());
    }

    @Override
    public void showLoadingIfEmpty() {
        // Reads both adapters, so both list callbacks must have created them first; the spinner
        // appears only while both lists are empty.
        if (adapter.getItemCount() <= 0 && unAchieveAdapter.getItemCount() <= 0) {
            mProgressLayout.showLoading();
        }
    }

    @Override
    public void showSections() {
        // Each section shows only if its own list has rows; with no rows in either, an empty state
        // offers a button that reminds students.
        if (adapter.getItemCount() > 0 || unAchieveAdapter.getItemCount() > 0) {
            layoutComplete.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(adapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            layoutUnAchieve.setVisibility(unAchieveAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
            mProgressLayout.showContent();
        } else {
            mProgressLayout.showError(R.drawable.common_icon_state_empty, getString(R.string.homework_no_stu_complete),
                    null, getString(R.string.homework_go_urge), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the feedback screen, passing 2, the current homework and the
                            // class code.
                            FeedBackAct.start(CheckDetailAct.this, 2, homeWorkInfo, classCode);
                        }
                    });
        }
    }

    @Override
    public void startHomeworkPolling() {
        if (mainService != null) {
            // Passes this activity to the injected service.
            mainService.startHomeworkPolling(this);
        }
    }

    @Override
    public void hideRefreshing() {
        UiUtil.finishRefreshDelayed(mRefreshLayout);
    }

    @Override
    public void onLoadFailed() {
        // A failed load still ends the refresh and shows whatever rows the lists already hold, or
        // the empty state.
        UiUtil.finishRefreshDelayed(mRefreshLayout);
        showSections();
    }

    @Override
    public void showNoMoreData() {
        // Load-more is turned off in initListeners, so this only marks the footer.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void refreshAchieveList() {
        // The first call builds the adapter over the presenter's completed-students list; later
        // calls pass no new list and only notify, so fresh rows must reach that same list.
        if (adapter == null) {
            adapter = new CheckDetailAdapter(context, ((HomeWorkCheckDetailPresenterImpl) getPresenter()).getAchieveStudents());
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            // The list sits inside the NestedScrollView, so it does not scroll on its own and the
            // outer view scrolls the whole page.
            recyclerView.setNestedScrollingEnabled(false);
            adapter.setOnItemClickListener(new CheckDetailAdapter.OnStudentClickListener() {
                @Override
                public void onStudentClick(CheckDetailStudentInfo streamRoomStudent, int position) {
                    // Tapping a student opens that student's work record for this homework.
                    WorkRecordDetailAct.launch(CheckDetailAct.this, homeWorkInfo, streamRoomStudent.getUserId());
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshUnachieveList() {
        // Works like refreshAchieveList. This callback alone calls showSections, so it is expected
        // to arrive after the completed list.
        if (unAchieveAdapter == null) {
            unAchieveAdapter = new CheckDetailAdapter(context, ((HomeWorkCheckDetailPresenterImpl) getPresenter()).getUnachieveStudents());
            recyclerViewUnAchieve.setLayoutManager(new LinearLayoutManager(context));
            recyclerViewUnAchieve.setAdapter(unAchieveAdapter);
            recyclerViewUnAchieve.setHasFixedSize(true);
            recyclerViewUnAchieve.setNestedScrollingEnabled(false);
            unAchieveAdapter.setOnItemClickListener(new CheckDetailAdapter.OnStudentClickListener() {
                @Override
                public void onStudentClick(CheckDetailStudentInfo streamRoomStudent, int position) {
                    WorkRecordDetailAct.launch(CheckDetailAct.this, homeWorkInfo, streamRoomStudent.getUserId());
                }
            });
        } else {
            unAchieveAdapter.notifyDataSetChanged();
        }
        showSections();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so the social share library receives the results of screens it opened.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == RESULT_OK) {
            switch (requestCode) {
                // result of the class selection screen
                case 9:
                    // Replaces the list sent to the selection screen with the returned one; the
                    // first checked item becomes the class and triggers a reload, and a list with
                    // none checked changes nothing else.
                    classItems = (List<WinChoosableItem>) data.getSerializableExtra("extra.class.list");
                    if (!StringUtils.isEmpty(classItems)) {
                        if (classItems.size() > 0) {
                            for (WinChoosableItem item : classItems) {
                                if (item.isChecked()) {
                                    tvClass.setText(item.getName());
                                    classCode = item.getCode();
                                    className = item.getName();
                                    // The reload keeps the new className and classCode, since
                                    // fillDetail keeps a non-empty choice.
                                    onRefresh(mRefreshLayout);
                                    return;
                                }
                            }
                        }
                    }
                    break;
            }
        }
    }

    private void applyScoreStyle(int avgScore, String countText) {
        // One average score picks both a background resource and a text colour, applied to the
        // title bar, colour pieces, labels and backing view so the whole header matches the score.
        int bgRes = ScoreColorUtil.getScoreColorRes(avgScore);
        int textColorInt = ScoreColorUtil.getScoreColor(context, avgScore);
        tvCheckDetail.setTextColor(textColorInt);
        tvUnAchieveCheckDetail.setTextColor(textColorInt);
        viewColorPiece.setBackgroundResource(bgRes);
        viewUnAchieveColorPiece.setBackgroundResource(bgRes);
        // Colours characters from index 0 up to the slash: in "12/30" that is "12".
        ScoreColorUtil.setSpanColor(countText, 0, countText.indexOf("/"), textColorInt, tvSubmitCount);
        titleBar.setBackgroundResource(bgRes);
        tvScoreDesc.setTextColor(textColorInt);
        backView.setBackgroundResource(bgRes);
    }

    private void requestStoragePermission() {
        // The 9 here must match the check in onPermissionsGranted.
        checkAndRequestPermissions(getString(R.string.common_permission_app_storage), 9,
                PermissionConstants.STORAGE_PERMISSIONS);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> grantedPermissionList) {
        super.onPermissionsGranted(requestCode, grantedPermissionList);
        // share only once every requested storage permission is granted
        if (requestCode == 9 && grantedPermissionList.size() >= PermissionConstants.STORAGE_PERMISSIONS.length) {
            share();
        }
    }

    private void share() {
        final ShareContent shareContent = new ShareContent();
        // The title is filled with the teacher's real name from the stored user info.
        shareContent.setTitle(getString(R.string.homework_share_title, userInfo.getTrueName()));
        shareContent.setUrl("http://sj.qq.com/myapp/detail.htm?apkName=com.elbevik.magiccube");
        shareContent.setText(getString(R.string.homework_share_content));
        final ShareManager shareManager = new ShareManager();
        shareManager.setActivity(this).setContent(shareContent)
                .setListener(new ShareListener() {
                    @Override
                    public void onSuccess(SharePlatform platform) {
                        showMessage(ToastUtil.ToastType.SUCCESS, getString(R.string.common_share_success));
                        // A success toast shows for each success, but credit is considered only
                        // when sharing is enabled.
                        if (!canShare) {
                            return;
                        }
                        int maxCount = CheckDetailStatistics.getDefaultShareCount(context);
                        int count = CheckDetailStatistics.getShareCount(context, userInfo.getUserId(), DateUtil.getCurrentDate("yyyy-MM-dd"));
                        // maxCount - count equals maxCount only when count is 0, so with a
                        // positive maxCount credit is requested whenever today's count is not 0:
                        // max 3 and count 1 give 2, not 3, so credit is requested; count 0 gives 3
                        // and none is.
                        if (maxCount > 0 && (maxCount - count) != maxCount) {
                            ((HomeWorkCheckDetailPresenterImpl) getPresenter()).addShareCredit(4);
                        }
                    }

                    @Override
                    public void onError(SharePlatform platform) {
                        showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_share_fail));
                    }

                    @Override
                    public void onCancel(SharePlatform platform) {
                        showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_share_cancel));
                    }

                    @Override
                    public void onProgress(int progress) {
                        // Passes the value the share panel reports straight on to share.
                        shareManager.share(progress);
                    }
                }).show();
    }

    private void showTimePicker() {
        // The range runs from the date of the last detail load to 31 December of the following
        // year, starting at stopTime; the flag array turns on five of its six fields and leaves
        // the last off.
        PickerDialogs.showDatePicker(this, getString(R.string.common_select_time_text), true, false,
                new boolean[]{true, true, true, true, true, false}, stopTime, year, month, day, year + 1, 12, 31,
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View view) {
                        String tempTimeShowStr = DateUtil.formatDate(date, "MM月dd日 HH:mm");
                        String tempTimeStr = DateUtil.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                        // Now is cut to the minute like currentTime, so a choice in the current
                        // minute counts as now.
                        Date nowDate = DateUtil.parseDate(DateUtil.getCurrentDate("yyyy-MM-dd HH:mm"), "yyyy-MM-dd HH:mm");
                        // Past choices are rejected first, with their own message.
                        if (DateUtil.compare(date, nowDate) < 0) {
                            showMessage(ToastUtil.ToastType.ERROR, getString(R.string.homework_warn_later_endtime_now));
                            return;
                        }
                        // Then anything under five minutes ahead is rejected: a choice 3 minutes
                        // ahead gives 3 and fails, while 5 minutes ahead passes.
                        if ((DateUtil.diffMillis(nowDate, date) / (60 * 1000)) < 5) {
                            showMessage(ToastUtil.ToastType.ERROR, getString(R.string.homework_starttime_lt_endtime_five));
                            return;
                        }
                        // The new deadline is stored and shown only after both checks, then sent
                        // to the presenter in the full pattern with seconds.
                        stopTime = date;
                        tvStopTime.setText(tempTimeShowStr);
                        ((HomeWorkCheckDetailPresenterImpl) getPresenter()).submitRemark(homeWorkId, tempTimeStr);
                    }

                });
    }
}
