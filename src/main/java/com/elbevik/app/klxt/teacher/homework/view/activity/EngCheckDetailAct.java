/*
 * Shows a teacher how one class did on one English homework: the deadline, the submission count,
 * the average score, the students who answered and those who did not, and the scores per question.
 * A refresh asks the presenter for the teacher detail, and the presenter answers through the view
 * callbacks here. fillDetail then builds the class choices, settles the selected class and code,
 * and asks the presenter for the check summary, the answers and the chapters for that class.
 * Changing the deadline goes through a date picker, switching class through another screen's
 * result, and sharing through a storage permission grant, and each of these ends in a presenter
 * call.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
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
import com.elbevik.app.klxt.teacher.common.util.MmkvSettings;
import com.elbevik.app.klxt.teacher.common.util.PickerDialogs;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.ActivityIntegralDialog;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.util.CheckDetailStatistics;
import com.elbevik.app.klxt.teacher.homework.util.ScoreColorUtil;
import com.elbevik.app.klxt.teacher.homework.model.ChechDetailInfo;
import com.elbevik.app.klxt.teacher.homework.model.EngWorkAnswerStuDetailInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkTeacherDetail;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkQuestionInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkDetailContract;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkDetailPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.view.adapter.EngCheckDetailAdapter;
import com.elbevik.app.klxt.teacher.homework.view.adapter.SubjectScoreAdapter;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Acts as the view of the homework detail contract and as the pull-to-refresh listener. Every
 * refresh, whether pulled, retried or started after a class change, goes through onRefresh.
 */
public class EngCheckDetailAct extends BaseAppActivity implements HomeWorkDetailContract.HomeWorkDetailView,
        OnRefreshListener {

    /**
     * Filled by the ARouter injector when initData runs; it can stay null, so callers check it
     * first.
     */
    public MainService mainService;

    @BindView(2724)
    LinearLayout layoutUnAchieve;
    @BindView(3444)
    TextView tvClass;
    @BindView(2723)
    LinearLayout layoutComplete;
    @BindView(3544)
    RadioButton rbStudentComplete;
    @BindView(3545)
    RadioButton rbSubjectScore;

    @BindView(3442)
    TextView tvCheckDetail;
    @BindView(3443)
    TextView tvUnAchieveCheckDetail;
    @BindView(3255)
    RecyclerView recyclerView;
    @BindView(3257)
    RecyclerView recyclerViewUnAchieve;
    @BindView(3256)
    RecyclerView recyclerViewSubject;
    @BindView(2648)
    View backView;

    @BindView(3024)
    LinearLayout layoutExtra;
    @BindView(3334)
    LinearLayout spokenEnglishLayout;

    @BindView(3479)
    TextView tvHomeWorkName;  // 作业名称
    @BindView(3542)
    TextView tvStopTime; // 截止时间
    @BindView(3541)
    TextView tvStop; // 已截止
    @BindView(3615)
    View viewColorPiece;
    @BindView(3616)
    View viewUnAchieveColorPiece;

    @BindView(3546)
    TextView tvSubmitCount;
    @BindView(3436)
    TextView tvAvgScore;
    @BindView(3533)
    TextView tvScoreDesc;
    @BindView(3261)
    SmartRefreshLayout mRefreshLayout;
    @BindView(3157)
    NestedScrollView nestedScrollView;
    @BindView(2945)
    ImageView ivClassArrow;
    @BindView(2995)
    ImageView ivStopTimeArrow;

    private static final String EXTRA_DATA = "extra.data";
    /**
     * Taken from the intent in initPresenter and then replaced by the detail's id in fillDetail.
     * The deadline submit and every load use it.
     */
    private int homeWorkId;
    /**
     * Empty until the first detail arrives or a class is picked, and then it is used to scope
     * every load and every screen opened from here.
     */
    private String classCode;
    private String className;
    /**
     * Stays 0 until showCheckDetail stores the class size, which is then passed as text when the
     * submit count is tapped.
     */
    private int classUserCount;
    private UserInfo userInfo;
    /**
     * Each item pairs a class name with its code, and the checked item marks the class shown. It
     * is rebuilt on every detail and replaced by the list returned from the class picker.
     */
    private List<WinChoosableItem> classList = new ArrayList<>();
    private EngCheckDetailAdapter adapter;
    private EngCheckDetailAdapter unAchieveAdapter;
    private SubjectScoreAdapter subjectAdapter;
    private HomeWorkListInfo homeWorkListInfo;
    /**
     * year, month and day hold today's date, with a one-based month, and are set in fillDetail.
     * They form the earliest date the deadline picker allows.
     */
    private int year;
    private int month;
    private int day;
    private Date now;   // 当前时间
    /**
     * Preselected when the picker opens. It is set to the current time when the homework has no
     * deadline.
     */
    private Date stopTime;   // 选择时间

    /**
     * Remembers the selected tab across reloads, so fillDetail can reapply it through switchTab.
     */
    private boolean isCompleteTab = true;
    private boolean canShare;

    @BindView(3199)
    ProgressFrameLayout mProgressLayout;

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        // initPresenter also reads the intent, the user info and the share flag, so all of these
        // are set before initData runs.
        return initPresenter();
    }

    /**
     * Passes the homework as a serializable extra, which initPresenter reads back under the same
     * key.
     */
    public static void start(Activity activity, HomeWorkListInfo homeWorkListInfo) {
        Intent intent = new Intent(activity, EngCheckDetailAct.class);
        intent.putExtra(EXTRA_DATA, homeWorkListInfo);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_homework_check_detail;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The router injection runs first so mainService is filled before the base class setup and
        // any callback that may use it.
        RouterInjector.inject(this);
        super.initData(savedInstanceState);
        titleBar.setTitleText(getString(R.string.homework_check_detail_title));
        titleBar.setTitleText(getString(R.string.homework_check_detail_title));
        titleBar.getTitleCtv().setTextColor(AgreementTextUtils.getColor(context, R.color.white));
        titleBar.setLeftDrawable(ContextCompat.getDrawable(this, R.drawable.homework_task_btn_return));
        // canShare is already set because the presenter, and with it initPresenter, is created
        // before initData.
        if (canShare) {
            titleBar.setRightDrawable(ContextCompat.getDrawable(this, R.drawable.homework_icon_share_white));
        }

        layoutExtra.setVisibility(View.VISIBLE);
        spokenEnglishLayout.setVisibility(View.VISIBLE);

        // The extra layout takes focus and is made focusable in touch mode when the screen opens.
        layoutExtra.requestFocus();
        layoutExtra.setFocusableInTouchMode(true);
        // Starts the first load directly, without waiting for a pull gesture.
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
                // The share icon is added only when canShare is set, so a tap here first asks for
                // storage access and shares only once it is granted.
                requestSharePermission();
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
        // Only pull-to-refresh is used, because the lists are loaded whole and are not paged.
        mRefreshLayout.setEnableLoadMore(false);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Below 50dp of scroll the title bar stays fully opaque. From 50dp on, alpha is
                // scrollY divided by 50dp, so exactly at the threshold it is 1.0.
                if (scrollY >= DisplayUtil.dp2px(context, 50)) {
                    float alpha = (float) scrollY / DisplayUtil.dp2px(context, 50);
                    titleBar.setAlpha(alpha);
                } else {
                    titleBar.setAlpha(1);
                }
            }
        });
        mRefreshLayout.setOnMultiListener(new com.scwang.smart.refresh.layout.simple.SimpleMultiListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging,
                          float percent, int offset, int headerHeight,
                          int maxDragHeight) {
                super.onHeaderMoving(header, isDragging, percent, offset, headerHeight, maxDragHeight);
                if (titleBar != null) {
                    // Fades the title bar while the header is pulled: at 40% pull the alpha is
                    // 0.6, and from a full pull onward it is clamped to 0.
                    titleBar.setAlpha(1 - Math.min(percent, 1));
                }
            }
        });
    }

    @OnClick({3059, 3546, 3063, 3442, 3443, 3057, 3544, 3545})
    public void onClick(View view) {
        // Repeated taps within the fast-click window are dropped, so a double tap cannot open two
        // screens or two pickers.
        if (ClickUtil.isFastClick()) {
            return;
        }
        int id = view.getId();
        if (id == R.id.layout_work_name) {
            // Relies on homeWorkListInfo, which came from the intent or was rebuilt from the
            // detail when the screen was opened from a push.
            ParagraphPreviewAct.startFromHomework(EngCheckDetailAct.this, homeWorkListInfo.getId() + "", homeWorkListInfo.getDescription(),
                    homeWorkListInfo.getWorkQuality());
        } else if (id == R.id.tv_submit_count) {
            // classUserCount is the value last stored by showCheckDetail, so before that first
            // callback it is sent as "0".
            MissionChooseStudentAct.startFromEngReport(EngCheckDetailAct.this, homeWorkId + "", "", classCode, className, classUserCount + "", homeWorkListInfo, true);
        } else if (id == R.id.layout_work_time) {
            boolean[] typeArr = {true, true, true, true, true, false};
            PickerDialogs.showDatePicker(EngCheckDetailAct.this,
                    getString(R.string.common_select_time_text), true, false,
                    typeArr, stopTime, year, month, day, year + 1, 12, 31, new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            String result = DateUtil.formatDate(date, "MM月dd日 HH:mm");
                            String resultServerTime = DateUtil.formatDate(date, "yyyy-MM-dd HH:mm:ss");
                            // The current time is formatted and parsed again to drop its seconds,
                            // so the comparisons below work in whole minutes.
                            Date now = DateUtil.parseDate(
                                    DateUtil.getCurrentDate("yyyy-MM-dd HH:mm"),
                                    "yyyy-MM-dd HH:mm");
                            long l = DateUtil.compare(date, now);
                            // A time earlier than the current minute is rejected, and the label
                            // and stored deadline stay as they were.
                            if (l < 0) {
                                showMessage(ToastUtil.ToastType.ERROR, getString(R.string.homework_warn_later_endtime_now));
                                return;
                            }
                            // The gap is cut down to whole minutes by integer division, so a gap
                            // of 299,999 ms gives 4 and is rejected, while 300,000 ms gives 5 and
                            // passes.
                            if ((DateUtil.diffMillis(now, date) / 1000 / 60) < 5) {
                                showMessage(ToastUtil.ToastType.ERROR, getString(R.string.homework_starttime_lt_endtime_five));
                                return;
                            }

                            // The new deadline is shown and stored before the server is asked. The
                            // reply arrives through showReviewSuccess or showReviewError.
                            stopTime = date;
                            tvStopTime.setText(result);
                            ((HomeWorkDetailPresenterImpl) getPresenter()).submitReview(homeWorkId, resultServerTime);
                        }
                    }
            );
        } else if (id == R.id.tv_check_detail || id == R.id.tv_check_detail_unachieve) {
            // Both detail labels, one in the answered section and one in the unanswered section,
            // open the same student check screen.
            CheckStudentAct.startWithSubmitEng(EngCheckDetailAct.this, homeWorkListInfo, classCode, false, true, "2");
        } else if (id == R.id.layout_work_class) {
            // The request code 0X09 is the one onActivityResult waits for to read back the edited
            // class list.
            CheckDetailSelectClassAct.start(EngCheckDetailAct.this, classList, 0X09);
        } else if (id == R.id.tv_student_complete) {
            switchTab(true);
        } else if (id == R.id.tv_subject_score) {
            switchTab(false);
        }
    }

    /**
     * Disabling the selected button keeps it from being tapped again. The student tab recomputes
     * visibility through refreshAnswers, while the subject tab hides both answer sections and
     * shows only the per-question list.
     */
    private void switchTab(boolean isStudent) {
        isCompleteTab = isStudent;
        if (isStudent) {
            rbStudentComplete.setEnabled(false);
            rbSubjectScore.setEnabled(true);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerViewSubject.setVisibility(View.GONE);

            // refreshAnswers reads the item counts of both answer adapters.
            refreshAnswers();
        } else {
            rbStudentComplete.setEnabled(true);
            rbSubjectScore.setEnabled(false);
            recyclerView.setVisibility(View.GONE);
            recyclerViewSubject.setVisibility(View.VISIBLE);
            layoutComplete.setVisibility(View.GONE);
            layoutUnAchieve.setVisibility(View.GONE);
        }
    }

    private void fillDetail(HomeWorkTeacherDetail detail) {
        if (detail != null) {
            // Names and codes arrive as two pipe-separated strings. The pipe is escaped because
            // the separator is used as a regular expression, and the two lists are matched by
            // index, so the code list must be at least as long as the name list.
            List<String> classNameList = StringUtils.splitToList(detail.getClassNameList(), "\\|");
            List<String> classKeyList = StringUtils.splitToList(detail.getClassList(), "\\|");
            classList.clear();
            for (int i = 0, nums = classNameList.size(); i < nums; i++) {
                WinChoosableItem info = new WinChoosableItem();
                boolean isCheck = false;
                // With no class chosen yet, the first class is checked. Otherwise a class is
                // checked only when both its name and its code match, so with names "A|B", codes
                // "k1|k2" and the selection B/k2, only the second item is checked.
                if (TextUtils.isEmpty(className)) {
                    isCheck = i == 0;
                } else {
                    isCheck = classNameList.get(i).equals(className) && classKeyList.get(i).equals(classCode);
                }
                info.setChecked(isCheck);
                info.setName(classNameList.get(i));
                info.setCode(classKeyList.get(i));
                classList.add(info);
            }

            homeWorkId = detail.getId();
            // Opened from a push, the intent's homework holds only its id.
            if (homeWorkListInfo.isFromPushMessage()) {
                homeWorkListInfo = detail.toListInfo();
            }
            tvHomeWorkName.setText(detail.getDescription().trim()); // 作业名称

            // These defaults need at least one class when nothing is selected yet, because get(0)
            // is read whenever className or classCode is empty.
            className = TextUtils.isEmpty(className) ? classNameList.get(0) : className;
            classCode = TextUtils.isEmpty(classCode) ? classKeyList.get(0) : classCode;
            tvClass.setText(className);
            // A single class cannot be switched, so the label is disabled and the arrow hidden but
            // still takes up its space.
            tvClass.setEnabled(classNameList.size() > 1);
            ivClassArrow.setVisibility(classNameList.size() > 1 ? View.VISIBLE : View.INVISIBLE);
            String endDate = detail.getEndDate();
            now = DateUtil.parseDate(
                    DateUtil.getCurrentDate("yyyy-MM-dd HH:mm"),
                    "yyyy-MM-dd HH:mm");

            // This end date string stands for a homework with no deadline. The label then reads as
            // not set, and the picker starts from the current time.
            if (endDate.equals("9999-12-31 23:59:59")) {
                tvStopTime.setText("未设置");
                stopTime = new Date();
            } else {
                Date date = DateUtil.parseDate(endDate, "yyyy-MM-dd HH:mm:ss");
                String dateStr = DateUtil.formatDate(date, "MM月dd日 HH:mm");
                tvStopTime.setText(dateStr);

                stopTime = DateUtil.parseDate(
                        detail.getEndDate(),
                        "yyyy-MM-dd HH:mm");
            }
            // Whether the deadline can be edited comes from the detail, and it controls both the
            // tap target and its arrow.
            tvStopTime.setEnabled(detail.isAuditStopTime());
            tvStop.setVisibility(detail.isStopState() ? View.VISIBLE : View.GONE);
            ivStopTimeArrow.setVisibility(detail.isAuditStopTime() ? View.VISIBLE : View.INVISIBLE);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(now);
            year = calendar.get(Calendar.YEAR);
            // Calendar months count from zero, so March reads 2 and is stored as 3, matching the
            // one-based month the picker expects.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DATE);

            ((HomeWorkDetailPresenterImpl) getPresenter()).loadCheckDetail(homeWorkId, classCode);
            ((HomeWorkDetailPresenterImpl) getPresenter()).loadAnswers(homeWorkId, classCode);
            ((HomeWorkDetailPresenterImpl) getPresenter()).loadChapters(homeWorkId, classCode);
            // Reapplies the current tab so the section visibility matches the freshly requested
            // data.
            switchTab(isCompleteTab);
        }
    }

    public HomeWorkDetailPresenterImpl initPresenter() {
        // The user info, the share flag and the intent homework are all read here because the
        // presenter is created before initData, and the later code needs these values.
        userInfo = UserInfoStore.getUserInfo(context);
        canShare = MmkvSettings.isConfigOpen(context);
        homeWorkListInfo = (HomeWorkListInfo) getIntent().getSerializableExtra(EXTRA_DATA);
        if (homeWorkListInfo != null) {
            homeWorkId = homeWorkListInfo.getId();
        }
        return new HomeWorkDetailPresenterImpl(this, this, userInfo);
    }

    @Override
    public boolean isViewFinishing() {
        // The contract's isViewFinishing is answered with isFinishing().
        return isFinishing();
    }

    @Override
    public void finishRefresh() {
        UiUtil.finishRefreshDelayed(mRefreshLayout);
    }

    @Override
    public void refreshList() {
        if (adapter == null) {
            // The list returned by getAnswerList() is shared with the adapter, so the presenter
            // refreshes it in place and notifyDataSetChanged is enough.
            adapter = new EngCheckDetailAdapter(context, ((HomeWorkDetailPresenterImpl) getPresenter()).getAnswerList());
            recyclerView.setAdapter(adapter);
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false));
            adapter.setOnItemClickListener(new EngCheckDetailAdapter.ItemClickListener() {
                @Override
                public void onItemClick(EngWorkAnswerStuDetailInfo engWorkAnswerStuDetailInfo, int position) {
                    AchievementCheckAct.start(EngCheckDetailAct.this,
                            homeWorkListInfo, engWorkAnswerStuDetailInfo.getTrueName(), engWorkAnswerStuDetailInfo.getUserId(), classCode);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshNoAnswerList() {
        // Binds the students with no answer. The unachieved adapter is built on the
        // first call, so both adapters exist only after refreshList and refreshNoAnswerList have each run
        // once.
        if (unAchieveAdapter == null) {
            unAchieveAdapter = new EngCheckDetailAdapter(context, ((HomeWorkDetailPresenterImpl) getPresenter()).getNoAnswerList());
            recyclerViewUnAchieve.setAdapter(unAchieveAdapter);
            recyclerViewUnAchieve.setHasFixedSize(true);
            recyclerViewUnAchieve.setNestedScrollingEnabled(false);
            recyclerViewUnAchieve.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false));
            unAchieveAdapter.setOnItemClickListener(new EngCheckDetailAdapter.ItemClickListener() {
                @Override
                public void onItemClick(EngWorkAnswerStuDetailInfo engWorkAnswerStuDetailInfo, int position) {
                    AchievementCheckAct.start(EngCheckDetailAct.this,
                            homeWorkListInfo, engWorkAnswerStuDetailInfo.getTrueName(), engWorkAnswerStuDetailInfo.getUserId(), classCode);
                }
            });
        } else {
            unAchieveAdapter.notifyDataSetChanged();
        }
        refreshAnswers();
    }

    @Override
    public void showChapterList() {
        if (subjectAdapter == null) {
            subjectAdapter = new SubjectScoreAdapter(EngCheckDetailAct.this, ((HomeWorkDetailPresenterImpl) getPresenter()).getChapterList());
            recyclerViewSubject.setAdapter(subjectAdapter);
            recyclerViewSubject.setHasFixedSize(true);
            recyclerViewSubject.setNestedScrollingEnabled(false);
            recyclerViewSubject.setLayoutManager(new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false));
            subjectAdapter.setClickListener(new SubjectScoreAdapter.OnQuestionClickListener() {
                @Override
                public void onQuestionClick(int parentPosition, int childPosition, SubmitEnglishWorkQuestionInfo info) {
                    SituationalDialogueAct.start(EngCheckDetailAct.this, homeWorkListInfo, info.getQuestionId(), info.getAnswerModelType(), info.getTypeName(), classCode);
                }
            });
        } else {
            subjectAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showAnswerLoading() {
        // The loading state is shown only when both lists are empty, so rows from a previous load
        // stay visible during a refresh.
        if (adapter.getItemCount() <= 0 && unAchieveAdapter.getItemCount() <= 0) {
            mProgressLayout.showLoading();
        }
    }

    @Override
    public void showAnswerError() {
        UiUtil.finishRefreshDelayed(mRefreshLayout);
        // The answers are treated as failed and replaced with an empty state that says there are
        // no students, and the refresh spinner is closed.
        mProgressLayout.showEmpty(R.drawable.common_icon_state_empty, getString(R.string.homework_no_stu), "");
    }

    @Override
    public void showReviewError() {
        showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_operation_fail));
    }

    @Override
    public void showCheckError() {
        showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_load_data_failure));
    }

    @Override
    public void showReviewSuccess() {
        // Broadcasts code 0x08 with true on the shared event bus after the server accepts the new
        // deadline.
        RxBus.getInstance().post(0x08, true);
        showMessage(ToastUtil.ToastType.SUCCESS, getString(R.string.homework_setting_success));
    }

    @Override
    public void showCheckDetail(ChechDetailInfo info) {
        if (info != null) {
            // The average score is an int, and appending "" turns it into text.
            tvAvgScore.setText(info.getAvgScore() + "");  // 平均分
            classUserCount = info.getClassUserCount();
            // Builds "submitted/total", for example "12/40". The span from 0 to the slash index
            // colors "12" only.
            String status = info.getSubmitWorkCount() + "/" + info.getClassUserCount();
            ScoreColorUtil.setSpanColor(status,
                    0, status.indexOf("/"), R.color.common_nav_action_color, tvSubmitCount);  // 已提交

            // Repaints the same span in the score color, so the accent color above is replaced
            // right away.
            updateScoreColor(info.getAvgScore(), status);

            tvScoreDesc.setText(ScoreColorUtil.getScoreLabel(info.getAvgScore()));
        }
    }

    @Override
    public void showTeacherDetail(HomeWorkTeacherDetail result) {
        if (result != null) {
            fillDetail(result);
        }
    }

    @Override
    public void refreshAnswers() {
        // Only the student tab owns the answer sections, so the subject tab is left alone.
        if (!isCompleteTab) return;

        if (adapter.getItemCount() <= 0 && unAchieveAdapter.getItemCount() <= 0) {
            // With nobody in either list, the page shows an error state whose button opens the
            // feedback screen with type 2 for this homework and class.
            mProgressLayout.showError(R.drawable.common_icon_state_empty, getString(R.string.homework_no_stu_complete), null,
                    getString(R.string.homework_go_urge),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FeedBackAct.start(EngCheckDetailAct.this, 2, homeWorkListInfo, classCode);
                        }
                    });
        } else {
            // Each section is hidden on its own when its list is empty, so a class where everyone
            // answered shows only the answered list.
            layoutComplete.setVisibility(adapter.getItemCount() <= 0 ? View.GONE : View.VISIBLE);
            recyclerView.setVisibility(adapter.getItemCount() <= 0 ? View.GONE : View.VISIBLE);
            layoutUnAchieve.setVisibility(unAchieveAdapter.getItemCount() <= 0 ? View.GONE : View.VISIBLE);
            mProgressLayout.showContent();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // With no network the spinner is closed and a retry button is shown. Retrying calls
        // autoRefresh, which comes back through this method.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network, getString(R.string.network_not_connected), null,
                    getString(R.string.common_empty_btn_click_retry),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtil.autoRefresh(mRefreshLayout);
                        }
                    });
            return;
        }
        ((HomeWorkDetailPresenterImpl) getPresenter()).loadTeacherDetail(homeWorkId, userInfo.getUserId());
    }

    @Override
    public void showNoMoreData() {
        // Load-more is disabled in initListeners, and this call only marks the layout as having no
        // more data.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or one with no result changes nothing.
        if (null == data || resultCode != RESULT_OK) return;

        // The same code 0x09 is also used for the storage permission request, but that answer
        // arrives through onPermissionsGranted, not here.
        if (requestCode == 0x09) {
            classList = (List<WinChoosableItem>) data.getSerializableExtra("extra.class.list");
            if (!StringUtils.isEmpty(classList) && classList.size() > 0) {
                // The first checked class becomes current and the tab resets to students before a
                // reload. If no class is checked, the list is replaced but nothing reloads.
                for (WinChoosableItem vo : classList) {
                    if (vo.isChecked()) {
                        isCompleteTab = true;
                        tvClass.setText(vo.getName());
                        classCode = vo.getCode();
                        className = vo.getName();
                        onRefresh(mRefreshLayout);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void showCredit(CreditAndCount credit) {
        // Shows the credit earned and the day count from the presenter's share-credit result.
        ActivityIntegralDialog dialog = ActivityIntegralDialog.newInstance(R.drawable.common_share_success, credit.getCredit(), credit.getDaycount());
        dialog.showDialog(getSupportFragmentManager());
    }

    @Override
    public void startHomeworkPolling() {
        if (mainService != null) {
            // Polling is started only when the router injection supplied the service.
            mainService.startHomeworkPolling(this);
        }
    }

    private void updateScoreColor(int score, String submitCount) {
        // The background resource and the text color both come from the same score, so every
        // accent below stays consistent.
        int bg = ScoreColorUtil.getScoreColorRes(score);
        int color = ScoreColorUtil.getScoreColor(context, score);

        tvCheckDetail.setTextColor(color);
        tvUnAchieveCheckDetail.setTextColor(color);
        viewColorPiece.setBackgroundResource(bg);
        viewUnAchieveColorPiece.setBackgroundResource(bg);
        ScoreColorUtil.setSpanColor(submitCount, 0, submitCount.indexOf("/"), color, tvSubmitCount);
        titleBar.setBackgroundResource(bg);
        tvScoreDesc.setTextColor(color);
        backView.setBackgroundResource(bg);

        // tab样式随分数变化
        if (score < 60) {
            rbStudentComplete.setBackgroundResource(R.drawable.homework_bg_student_complete_excellent_red);
            rbStudentComplete.setTextColor(ContextCompat.getColorStateList(context, R.color.homework_btn_workpaper_tab_excellent_select_red));
            rbSubjectScore.setBackgroundResource(R.drawable.homework_bg_subject_score_excellent_red);
            rbSubjectScore.setTextColor(ContextCompat.getColorStateList(context, R.color.homework_btn_workpaper_tab_excellent_select_red));
        } else if (score < 70) {
            rbStudentComplete.setBackgroundResource(R.drawable.homework_bg_student_complete_excellent_yellow);
            rbStudentComplete.setTextColor(ContextCompat.getColorStateList(context, R.color.homework_btn_workpaper_tab_excellent_select_yellow));
            rbSubjectScore.setBackgroundResource(R.drawable.homework_bg_subject_score_excellent_yellow);
            rbSubjectScore.setTextColor(ContextCompat.getColorStateList(context, R.color.homework_btn_workpaper_tab_excellent_select_yellow));
        } else if (score < 85) {
            rbStudentComplete.setBackgroundResource(R.drawable.homework_bg_student_complete_excellent_blue);
            rbStudentComplete.setTextColor(ContextCompat.getColorStateList(context, R.color.homework_btn_workpaper_tab_excellent_select_blue));
            rbSubjectScore.setBackgroundResource(R.drawable.homework_bg_subject_score_excellent_blue);
            rbSubjectScore.setTextColor(ContextCompat.getColorStateList(context, R.color.homework_btn_workpaper_tab_excellent_select_blue));
        } else {
            rbStudentComplete.setBackgroundResource(R.drawable.homework_bg_student_complete_excellent_green);
            rbStudentComplete.setTextColor(ContextCompat.getColorStateList(context, R.color.homework_btn_workpaper_tab_excellent_select_green));
            rbSubjectScore.setBackgroundResource(R.drawable.homework_bg_subject_score_excellent_green);
            rbSubjectScore.setTextColor(ContextCompat.getColorStateList(context, R.color.homework_btn_workpaper_tab_excellent_select_green));
        }
    }

    // 请求权限
    private void requestSharePermission() {
        // Uses request code 0x09 and the storage permission set, and onPermissionsGranted uses
        // both to decide whether to share.
        checkAndRequestPermissions(getString(R.string.common_permission_app_storage), 0x09, PermissionConstants.STORAGE_PERMISSIONS);
    }

    //得到权限
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        switch (requestCode) {
            case 0x09:
                // Sharing starts only when at least as many permissions came back granted as were
                // asked for.
                if (perms.size() >= PermissionConstants.STORAGE_PERMISSIONS.length) {
                    share();
                }
                break;
        }
    }

    /**
     * 分享
     */
    private void share() {
        ShareContent content = new ShareContent();
        // The share title is formatted with the teacher's name from the user info loaded in
        // initPresenter.
        content.setTitle(getString(R.string.homework_share_title, userInfo.getTrueName()));
        content.setUrl("http://sj.qq.com/myapp/detail.htm?apkName=com.elbevik.magiccube");
        content.setText(getString(R.string.homework_share_content));

        ShareManager shareManager = new ShareManager();
        shareManager.setActivity(EngCheckDetailAct.this)
                .setContent(content)
                .setListener(new ShareListener() {
                    @Override
                    public void onSuccess(SharePlatform platform) {
                        showMessage(ToastUtil.ToastType.SUCCESS, getString(R.string.common_share_success));
                        if (canShare) {
                            int maxCount = CheckDetailStatistics.getDefaultShareCount(context);
                            int hasShareCount = CheckDetailStatistics.getShareCount(context, userInfo.getUserId(), DateUtil.getCurrentDate("yyyy-MM-dd"));
                            // maxCount - hasShareCount != maxCount holds exactly when
                            // hasShareCount is not 0, so with a positive maxCount of 3 and 1 share
                            // recorded today, credit type 4 is requested.
                            if (maxCount > 0 && (maxCount - hasShareCount != maxCount)) {
                                ((HomeWorkDetailPresenterImpl) getPresenter()).shareCredit(4);
                            }
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        // The value reported by the share sheet is passed straight back to share
                        // on the same manager, which is why the listener captures shareManager.
                        shareManager.share(progress);
                    }

                    @Override
                    public void onError(SharePlatform platform) {
                        showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_share_fail));
                    }

                    @Override
                    public void onCancel(SharePlatform platform) {
                        showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_share_cancel));
                    }
                })
                .show();
    }
}
