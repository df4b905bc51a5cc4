/*
 * Lets a teacher set the publishing options for a homework task and send it. The caller passes the
 * chosen classes, an optional Chinese paragraph, content text and an optional English question
 * through the intent. buildPresenter reads these into fields and hands the classes to
 * SelectMemberPresenter, which supplies the class codes, members and class names. The screen edits
 * a shared start time, end time and quality score through pickers, and the title bar's right
 * button validates the end time, checks the network and calls submitHomeWork. onSubmitSuccess
 * either returns RESULT_OK to the caller or opens the homework list, and both back paths ask for
 * confirmation before closing.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.alibaba.fastjson.JSON;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.PickerDialogs;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.DialogItemInfo;
import com.elbevik.app.klxt.teacher.common.widget.inputbox.DialogView;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.R2;
import com.elbevik.app.klxt.teacher.homework.enums.QualityLevel;
import com.elbevik.app.klxt.teacher.homework.model.ParagraphInfo;
import com.elbevik.app.klxt.teacher.homework.model.PublishMissionParam;
import com.elbevik.app.klxt.teacher.homework.model.SelectEnglishQuestion;
import com.elbevik.app.klxt.teacher.homework.presenter.SelectMemberContract;
import com.elbevik.app.klxt.teacher.homework.presenter.SelectMemberPresenter;
import com.elbevik.app.klxt.teacher.homework.util.CheckDetailStatistics;
import com.elbevik.app.klxt.teacher.homework.view.adapter.ClassTagAdapter;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.switchbutton.SwitchButton;
import com.elbevik.app.library.support.widget.tag.FlowTagAdapter;
import com.elbevik.app.library.support.widget.tag.FlowTagLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TeacherPublishMissionAct extends BaseAppActivity implements SelectMemberContract.SelectMemberView {
    /**
     * When true, hides the SMS row and forces the submitted SMS flag to "0" even if the switch is
     * on.
     */
    private boolean hideSendSms = false;
    @BindView(R2.id.ll_publish_send_sms)
    LinearLayout layoutSendSms;
    @BindView(R2.id.ftl_publish_class)
    FlowTagLayout ftlPublishClass;
    @BindView(R2.id.tv_publish_end_time)
    TextView tvPublishEndTime;
    @BindView(R2.id.sb_send_sms)
    SwitchButton sbSendSms;
    @BindView(R2.id.sb_not_each_look)
    SwitchButton sbNotEachLook;
    @BindView(R2.id.tv_publish_start_time)
    TextView tvPublishStartTime;
    @BindView(R2.id.tv_publish_quality_requirements)
    TextView tvQuality;
    @BindView(R2.id.tv_class_member_num)
    TextView tvMemberNum;
    @BindView(R2.id.ll_publish_quality_requirements)
    View layoutQuality;
    /**
     * A null end time means no deadline: it is sent as an empty string and skips all of
     * validateEndTime's checks.
     */
    private Date endTime;
    /**
     * A null start time means the task starts when sent: the empty start string makes the submit
     * call add its marker string, and the end time checks measure from the current time instead.
     */
    private Date startTime;

    private FlowTagAdapter<SelectClass> classAdapter;
    private ArrayList<SelectClass> selectedClasses;


    /**
     * Intent extra keys shared by start, startForResult and buildPresenter; a mismatch would leave
     * the matching field null.
     */
    public static final String CHOOSE_CONTENT_KEY = "choose_content";
    public static final String CHINESE_PARAGRAPH_KEY = "chinese_choose_pargraphInfo";
    public static final String ENGLISH_PARAGRAPH_KEY = "english_choose_pargraphInfo";
    private ParagraphInfo paragraphInfo;
    private SelectEnglishQuestion englishQuestion;
    private String content;
    /**
     * Score sent with the task, set by showQualityPicker from the chosen index; 0 for the default
     * option.
     */
    private int qualityScore;
    private UserInfo userInfo;
    /**
     * Index of the last quality choice, passed back to the picker so it reopens on the same
     * option.
     */
    private int qualityIndex = 0;

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return buildPresenter();
    }

    /**
     * Launch without a result; any result set in onSubmitSuccess goes unused with this entry
     * point.
     */
    public static void start(Activity activity, ArrayList<SelectClass> classes, ParagraphInfo pargraphInfo, String content, SelectEnglishQuestion englishQuestion) {
        Intent mIntent = new Intent(activity, TeacherPublishMissionAct.class);
        mIntent.putExtra("extra.select.classes", classes);
        mIntent.putExtra(CHINESE_PARAGRAPH_KEY, pargraphInfo);
        mIntent.putExtra(CHOOSE_CONTENT_KEY, content);
        mIntent.putExtra(ENGLISH_PARAGRAPH_KEY, englishQuestion);
        activity.startActivity(mIntent);
    }

    /**
     * Same extras as start, but the caller gets RESULT_OK for request code action once a task
     * carrying an English question is sent.
     */
    public static void startForResult(Activity activity, ArrayList<SelectClass> classes, ParagraphInfo pargraphInfo, String content, SelectEnglishQuestion englishQuestion, int action) {
        Intent mIntent = new Intent(activity, TeacherPublishMissionAct.class);
        mIntent.putExtra("extra.select.classes", classes);
        mIntent.putExtra(CHINESE_PARAGRAPH_KEY, pargraphInfo);
        mIntent.putExtra(CHOOSE_CONTENT_KEY, content);
        mIntent.putExtra(ENGLISH_PARAGRAPH_KEY, englishQuestion);
        activity.startActivityForResult(mIntent, action);
    }

    /**
     * Reads every intent extra into fields before creating the presenter, so initData and the
     * submit handler can use userInfo and selectedClasses; the presenter gets the same class list
     * to derive class codes, members and names.
     */
    public SelectMemberPresenter buildPresenter() {
        userInfo = UserInfoStore.getUserInfo(context);
        selectedClasses = (ArrayList<SelectClass>) getIntent().getSerializableExtra("extra.select.classes");
        paragraphInfo = (ParagraphInfo) getIntent().getSerializableExtra(CHINESE_PARAGRAPH_KEY);
        content = getIntent().getStringExtra(CHOOSE_CONTENT_KEY);
        englishQuestion = (SelectEnglishQuestion) getIntent().getSerializableExtra(ENGLISH_PARAGRAPH_KEY);
        return new SelectMemberPresenter(this, this, selectedClasses);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_teacher_publish_chinese_mission;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Restores the SMS switch from the value saved per user id by the listener in
        // initListeners.
        sbSendSms.setChecked(CheckDetailStatistics.getSendSmsState(context, userInfo.getUserId()));
        titleBar.setTitleText("学习设置");
        titleBar.setRightText(getString(R.string.common_send_text));
        titleBar.showRightCtv();
        layoutSendSms.setVisibility(hideSendSms ? View.GONE : View.VISIBLE);
        // Without classes nothing can be published, so the screen shows a parameter error and
        // closes instead of rendering.
        if (selectedClasses != null && selectedClasses.size() > 0) {
            updateClassList();
            // The default deadline is DateUtil.offsetDate(now, 1), so a fresh screen already has
            // an end time that validateEndTime checks on send.
            endTime = DateUtil.offsetDate(new Date(), 1);
            tvPublishEndTime.setText(DateUtil.formatDate(endTime, "MM月dd日 HH:mm"));
            // The not-each-look switch starts on; its state is copied into PublishMissionParam at
            // submit time.
            sbNotEachLook.setChecked(true);

        } else {
            showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_parameter_error));
            finish();
        }
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                confirmGiveUp();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {
                // Local validation runs first, then the network check, so an offline teacher still
                // sees field errors before the connectivity warning.
                if (checkPublishParams()) {
                    String endTimeStr = endTime == null ? "" : DateUtil.formatDate(endTime, "yyyy-MM-dd HH:mm:ss");
                    String startTimeStr = startTime == null ? "" : DateUtil.formatDate(startTime, "yyyy-MM-dd HH:mm:ss");
                    if (!DisplayUtil.isNetworkAvailable(context)) {
                        showMessage(ToastUtil.ToastType.WARNING, getString(R.string.network_not_connected));
                        return;
                    }
                    // The Chinese paragraph is sent as JSON; with no paragraph the content string
                    // is empty and the task kind argument becomes 8 instead of 7.
                    String contentStr = paragraphInfo == null ? "" : JSON.toJSONString(paragraphInfo);
                    PublishMissionParam publishMissionParam = new PublishMissionParam();
                    // The submit call gets the marker string only when startTimeStr is empty, and
                    // "1" for SMS only when the switch is on and the row is shown.
                    publishMissionParam.setEachLookState(sbNotEachLook.isChecked());
                    ((SelectMemberPresenter) getPresenter()).submitHomeWork(paragraphInfo == null ? 8 : 7, userInfo.getUserId(),
                            userInfo.getSchoolCode(), ((SelectMemberPresenter) getPresenter()).getClassCodes(),
                            ((SelectMemberPresenter) getPresenter()).getSelectedMembers(), content, ((SelectMemberPresenter) getPresenter()).getClassNameText(),
                            startTimeStr, endTimeStr, contentStr, StringUtils.isEmpty(startTimeStr) ? "liji" : "",
                            sbSendSms.isChecked() && !hideSendSms ? "1" : "0", qualityScore, englishQuestion, englishQuestion, publishMissionParam.getEachLookState(),
                            publishMissionParam.getHideCommandState());
                }
            }

            @Override
            public void onClickRightSecondaryCtv() {
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        sbSendSms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Persists each toggle per user id so the next publish screen starts with the same
                // choice.
                CheckDetailStatistics.saveSendSmsState(context, userInfo.getUserId(), isChecked);
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Routes the system back button through the same confirmation as the title bar's left
        // button.
        confirmGiveUp();
    }

    @Override
    public void onSubmitSuccess() {
        // Records a publish success flag for this user before leaving the screen.
        CheckDetailStatistics.savePublishSuccess(context, userInfo.getUserId(), true);

        // Tasks with an English question report RESULT_OK to the caller; all others jump to the
        // homework list.
        if (englishQuestion != null) {
            setResult(RESULT_OK);
        } else {
            HomeWorkListAct.start(this, true);
        }
        finish();
    }

    @Override
    public void showSelectedCount(int count) {
        tvMemberNum.setText(getString(R.string.homework_work_publish_classes, count));
    }

    @OnClick({R2.id.ll_publish_start_time, R2.id.ll_publish_end_time, R2.id.ll_publish_quality_requirements})
    public void onclick(View view) {
        // Drops rapid repeat taps so a double tap cannot open two pickers at once.
        if (ClickUtil.isFastClick()) {
            return;
        }

        int i = view.getId();
        if (i == R.id.ll_publish_start_time) {
            showStartTimePicker();

        } else if (i == R.id.ll_publish_end_time) {
            showEndTimeOptions();

        } else if (i == R.id.ll_publish_quality_requirements) {
            showQualityPicker();

        }
    }

    /**
     * 更新班级标签列表
     */
    private void updateClassList() {
        // The adapter is created once and reused; later calls only replace its items.
        if (classAdapter == null) {
            classAdapter = new ClassTagAdapter(context);
            ftlPublishClass.setAdapter((ClassTagAdapter) classAdapter);
        }
        classAdapter.setItems(selectedClasses);
    }

    /**
     * 判断班级和截止时间
     */
    private boolean checkPublishParams() {
        // Rechecks the class list at send time, before the end time checks.
        if (StringUtils.isEmpty(selectedClasses)) {
            showMessage(ToastUtil.ToastType.WARNING,getString(R.string.homework_sel_class_fail));
            return false;
        }

        if (!validateEndTime(endTime)) {
            return false;
        }

        return true;
    }

    /**
     * 校验截止时间
     */
    private boolean validateEndTime(Date endTime) {
        // A null end time passes. Otherwise the end must not be before now, must not be before the
        // start (or now when no start is set), and must be at least five whole minutes after both.
        // Minutes are truncated by long division, so a gap of 4 min 59 s counts as 4 and fails.
        // For example, with no start, now at 10:00 and the end at 10:04, the first five-minute
        // check rejects it.
        if (endTime != null) {
            Date now = new Date();
            boolean earlierNow = DateUtil.compare(now, endTime) > 0;
            if (earlierNow) {
                showMessage(ToastUtil.ToastType.WARNING,getString(R.string.homework_warn_later_endtime_now));
                return false;
            }

            // With no start time set the task starts immediately, so now is used as the start for
            // the ordering and gap checks.
            Date st = startTime == null ? now : startTime;
            boolean earlierStartTime = DateUtil.compare(st, endTime) > 0;
            if (earlierStartTime) {
                showMessage(ToastUtil.ToastType.WARNING,getString(R.string.homework_warn_endtime_later_now));
                return false;
            }

            long diffMinute = DateUtil.diffMillis(now, endTime) / (1000 * 60);
            if (diffMinute < 5) {
                showMessage(ToastUtil.ToastType.WARNING,getString(R.string.homework_now_lt_endtime_five));
                return false;
            }

            diffMinute = DateUtil.diffMillis(st, endTime) / (1000 * 60);
            if (diffMinute < 5) {
                showMessage(ToastUtil.ToastType.WARNING,getString(R.string.homework_starttime_lt_endtime_five));
                return false;
            }
        }

        return true;
    }

    /**
     * 选择开始时间
     */
    private void showStartTimePicker() {
        // The picker range runs from today's date to the date of DateUtil.offsetDate(now, 7), read
        // back as year, month and day below.
        Date defaultEndDate = DateUtil.offsetDate(new Date(), 7);
        Calendar cal = Calendar.getInstance();
        cal.setTime(defaultEndDate);

        String title = getString(R.string.homework_set_start_time);
        // Enables the year, month, day, hour and minute columns and hides seconds.
        boolean[] type = new boolean[]{true, true, true, true, true, false};
        Date selectedDate = startTime == null ? new Date() : startTime;
        Date defaultDate = DateUtil.getDefaultDate();
        Date minDate = DateUtil.getMinDate();
        Date maxDate = DateUtil.getMaxDate();

        // Calendar months are zero-based, hence the +1 for the upper bound's month, while the
        // lower bound comes from DateUtil's current values.
        PickerDialogs.showDatePicker(this, title, true, false, type, selectedDate, DateUtil.getCurrentYear(), DateUtil.currentMonth(), DateUtil.currentDay(), cal.get(Calendar.YEAR),
                cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        startTime = date;
                        tvPublishStartTime.setText(DateUtil.formatDate(startTime, "MM月dd日 HH:mm"));
                        // A start at or after the end, or less than five minutes before it, pushes
                        // the end to offsetDate(start, 1) so the pair stays valid; a null end is
                        // left alone. For example, an end of 10:00 and a new start of 09:57 give a
                        // 3-minute gap, which resets the end.
                        if (endTime != null) {
                            if (DateUtil.compare(startTime, endTime) >= 0
                                    || DateUtil.diffMillis(startTime, endTime) / (1000 * 60) < 5) {
                                endTime = DateUtil.offsetDate(startTime, 1);
                                tvPublishEndTime.setText(DateUtil.formatDate(endTime, "MM月dd日 HH:mm"));
                            }
                        }
                    }
                });
    }

    /**
     * 选择结束时间的菜单
     */
    private void showEndTimeOptions() {
        // Two text options; handleEndTimeOption tells them apart by comparing the tapped item's
        // text with the same string resources, so the labels must match in both places.
        final List<DialogItemInfo> optionList = new ArrayList<>();
        optionList.add(new DialogItemInfo(R.color.common_color_333333, getString(R.string.homework_set_auto_end_time), 0, 0));
        optionList.add(new DialogItemInfo(R.color.common_color_333333, getString(R.string.homework_set_no_end_time), 0, 0));
        BaseFragmentDialog commonFragmentDialog = CommonFragmentDialog.newInstance()
                .setFooterView(R.layout.homework_dialog_bottom_cancle)
                .setIsListHolder(true)
                .setData(optionList)
                .setDefulItemClickListener(new CommonFragmentDialog.DefulItemClickListener() {
                    @Override
                    public void onItemClick(int position, Object item, BaseFragmentDialog dialog) {
                        dialog.dismiss();
                        DialogItemInfo dialogItem = (DialogItemInfo) item;
                        if (dialogItem != null) {
                            String text = dialogItem.getText();
                            handleEndTimeOption(text);
                        }
                    }
                }).setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseFragmentDialog dialog, View v) {
                        // The footer (cancel) click only closes the menu, leaving the end time
                        // unchanged.
                        dialog.dismiss();
                    }
                });
        commonFragmentDialog.show(getSupportFragmentManager());
    }

    /**
     * 处理结束时间的选择结果
     */
    private void handleEndTimeOption(String text) {
        if (text.equals(getString(R.string.homework_set_auto_end_time))) {
            // The end picker is bounded from today to offsetDate(start, 7), using now when no
            // start is set, and it opens on the current end or on offsetDate(start, 1).
            Date startDate = startTime == null ? new Date() : startTime;
            Date defaultEndDate = DateUtil.offsetDate(startDate, 7);
            Calendar cal = Calendar.getInstance();
            cal.setTime(defaultEndDate);

            String title = getString(R.string.homework_set_end_time);
            boolean[] type = new boolean[]{true, true, true, true, true, false};
            Date selectedDate = endTime == null ? DateUtil.offsetDate(startDate, 1) : endTime;
            Date defaultDate = DateUtil.getDefaultDate();
            Date minDate = DateUtil.getMinDate();
            Date maxDate = DateUtil.getMaxDate();
            PickerDialogs.showDatePicker(this, title, true, false, type, selectedDate, DateUtil.getCurrentYear(), DateUtil.currentMonth(), DateUtil.currentDay(), cal.get(Calendar.YEAR),
                    cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH), new OnTimeSelectListener() {
                        @Override
                        public void onTimeSelect(Date date, View v) {
                            // An invalid pick shows its warning and is discarded, so endTime keeps
                            // its previous value.
                            if (validateEndTime(date)) {
                                endTime = date;
                                tvPublishEndTime.setText(DateUtil.formatDate(endTime, "MM月dd日 HH:mm"));
                            }
                        }
                    });

        } else if (text.equals(getString(R.string.homework_set_no_end_time))) {
            // Clearing endTime means no deadline: validateEndTime then accepts it and the submit
            // sends an empty end string.
            endTime = null;
            tvPublishEndTime.setText(getString(R.string.homework_set_no_end_time));
        }
    }

    /**
     * 显示取消编辑的确认提示
     */
    private void confirmGiveUp() {

        // Builds the header, message and cancel/confirm footer views; the click listener tells the
        // buttons apart by the ids confirm_btn and cancel_btn.
        View mMessage = new DialogView(context).getContentView(getString(R.string.common_giveup_opera_text), false);
        View mTitle = new DialogView(context).getHeaderView(false,
                getString(R.string.common_tip_text), false, -1);
        View mExtraBtn = new DialogView(this).getFooterView(false, false, false,
                getString(R.string.common_cancel), getString(R.string.common_sure), "");

        BaseFragmentDialog dialog = CommonFragmentDialog.newInstance()
                .setHeadView(mTitle)
                .setFooterView(mExtraBtn)
                .setContentView(mMessage)
                .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseFragmentDialog dialog, View v) {
                        int id = v.getId();
                        // Confirm discards all edits by closing the screen; cancel only closes the
                        // dialog.
                        if (id == R.id.confirm_btn) {
                            dialog.dismiss();
                            finish();
                        } else if (id == R.id.cancel_btn) {
                            dialog.dismiss();
                        }
                    }
                });
        dialog.show(getSupportFragmentManager());

    }

    /**
     * 语文质量要求
     */
    private void showQualityPicker() {
        // The list order must match the score mapping below: index 0 is default, 1 maps to 60, 2
        // to 70, 3 to 85.
        final ArrayList<String> qualityList = new ArrayList<>();
        qualityList.add(QualityLevel.QUALITY_DEFAULT.getName());
        qualityList.add(QualityLevel.QUALITY_60.getName());
        qualityList.add(QualityLevel.QUALITY_70.getName());
        qualityList.add(QualityLevel.QUALITY_85.getName());
        PickerDialogs.showSingleOptionsPicker(this, getString(R.string.homework_work_quality_requirements), false, false, qualityIndex, qualityList, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                qualityIndex = options1;
                tvQuality.setText(qualityList.get(options1));
                // Maps the chosen index to a score; picking the third entry (index 2) sets
                // qualityScore to 70, and any other index outside 0 to 3 falls back to 0.
                if (options1 == 0)
                    qualityScore = 0;
                else if (options1 == 1)
                    qualityScore = 60;
                else if (options1 == 2)
                    qualityScore = 70;
                else if (options1 == 3)
                    qualityScore = 85;
                else
                    qualityScore = 0;
            }
        });
    }
}
