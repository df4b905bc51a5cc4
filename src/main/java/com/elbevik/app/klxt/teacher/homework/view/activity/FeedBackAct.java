/*
 * Provides a screen for writing a reminder about one homework assignment and submitting it through
 * HomeworkSendPresenterImpl. start() puts the launch code, the homework and the class code into
 * the intent. initData reads them back and accepts only launch code 2. In that case it prefills
 * the edit text with a reminder built by the presenter and caps later input at 300 characters. The
 * title bar's publish button submits the text with the user id from createPresenter. Back and the
 * left title button both go through showUploadProgress, which asks for confirmation before
 * discarding text that is not empty.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.google.android.material.textfield.TextInputLayout;
import com.elbevik.app.klxt.teacher.base.BaseIflytekActivity;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.inputbox.DialogView;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeworkSendContract;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeworkSendPresenterImpl;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.StringUtils;

public class FeedBackAct extends BaseIflytekActivity implements HomeworkSendContract.HomeworkSendView {
    /**
     * Launch code read from the intent; only 2 sets up the screen, and any other value shows an
     * error and finishes.
     */
    private int comeFrom;
    private UserInfo userInfo;
    private String userId;
    private String userName;
    private String classCode;
    private HomeWorkListInfo homeWorkInfo;
    @BindView(R.id.et_seggustion)
    EditText etSuggestion;
    @BindView(R.id.til_seggustion)
    TextInputLayout tilSeggustion;
    @BindView(R.id.iv_micro)
    ImageView ivMicro;


    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return createPresenter();
    }

    /**
     * The extra keys written here must match the ones initData reads back; a homework that is
     * missing or null makes initData throw at getDescription.
     */
    public static void start(Activity context, int comeFrom, HomeWorkListInfo homeWorkInfo, String classCode) {
        Intent mIntent = new Intent(context, FeedBackAct.class);
        mIntent.putExtra("comeFrom", comeFrom);
        mIntent.putExtra("homeWorkList", homeWorkInfo);
        mIntent.putExtra("classCode", classCode);
        context.startActivity(mIntent);
    }


    /**
     * Loads the stored user and builds the presenter; a null user from
     * UserInfoStore would throw here.
     */
    public HomeworkSendPresenterImpl createPresenter() {
        // Fills userId and userName, which initData passes to buildSendTip and the publish button
        // passes to submitHomework.
        userInfo = UserInfoStore.getUserInfo(context);
        userId = userInfo.getUserId();

        userName = userInfo.getTrueName();

        HomeworkSendPresenterImpl impl = new HomeworkSendPresenterImpl(this, this);

        return impl;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_feedback;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        ivMicro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recognized text comes back through onRecognized, which inserts it into this
                // same field.
                etSuggestion.requestFocus();
                startVoiceInput();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // A missing extra defaults to 0, which takes the error branch and closes the screen.
        comeFrom = getIntent().getIntExtra("comeFrom", 0);
        if (comeFrom == 2) {
            titleBar.setTitleText(getString(R.string.homework_mission_remind));
            titleBar.setRightText(getString(R.string.common_btn_text_publish));
            homeWorkInfo = (HomeWorkListInfo) getIntent().getSerializableExtra("homeWorkList");
            classCode = getIntent().getStringExtra("classCode");
            // 拼写要发送的提醒语
            String sendTip = ((HomeworkSendPresenterImpl) getPresenter()).buildSendTip(userName,
                    StringUtils.isEmpty(homeWorkInfo.getDescription()) ? homeWorkInfo.getTypeStr() : homeWorkInfo.getDescription(),
                    "9999-12-31 23:59:59".equals(homeWorkInfo.getEndDate()) ? "" : homeWorkInfo.getStateTime(context) + "，");
            etSuggestion.setText(sendTip);
            // The filter is installed after setText, so it limits later edits and does not cut a
            // prefilled tip that is already longer than 300 characters.
            etSuggestion.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(300)});
            // Keeps the counter's limit equal to the filter's 300 so the displayed count and the
            // real cap agree.
            tilSeggustion.setCounterMaxLength(300);
            etSuggestion.setHint(getString(R.string.homework_input_remind_content));
        } else {
            // Toast first, then finish; the statement after this if/else still runs on the
            // finishing activity.
            showMessage(ToastUtil.ToastType.ERROR, "参数comeFrom传入错误");
            finish();
        }
        tilSeggustion.setCounterEnabled(true);
    }


    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setDelegate(new BGATitleBar.SimpleDelegate() {
            @Override
            public void onClickLeftCtv() {
                ((InputMethodManager) getSystemService("input_method")).hideSoftInputFromWindow(titleBar.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                showUploadProgress();
            }

            @Override
            public void onClickTitleCtv() {
            }

            @Override
            public void onClickRightCtv() {

                // Ignores rapid repeat taps so one reminder is not submitted twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }

                String sendContent = etSuggestion.getText().toString();
                // Only text that is not empty is sent; homeWorkInfo and classCode here were set in
                // the comeFrom 2 branch, and the id is turned into a string by concatenation.
                if (!StringUtils.isEmpty(sendContent)) {
                    ((HomeworkSendPresenterImpl) getPresenter()).submitHomework(userId, sendContent, classCode, "0", homeWorkInfo.getId() + "");
                } else {
                    showMessage(ToastUtil.ToastType.ERROR, "请输入提醒内容！");
                }
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the screen directly; showUploadProgress
        // decides whether to finish or confirm.
        showUploadProgress();
    }

    private void showUploadProgress() {
        // Avoids showing a dialog on an activity that is already closing.
        if (isFinishing()) {
            return;
        }

        // Empty text finishes at once; any text, even the untouched prefilled tip, requires
        // confirmation.
        if (etSuggestion.getText().toString().length() > 0) {
            View contentView = new DialogView(context).getContentView(getString(R.string.common_giveup_opera_text), false);
            View headerView = new DialogView(context).getHeaderView(false, getString(R.string.common_tip_text), false, -1);
            View footView = new DialogView(this).getFooterView(false, false, false, getString(R.string.common_cancel), getString(R.string.common_sure), "");

            CommonFragmentDialog.newInstance().setHeadView(headerView)
                    .setFooterView(footView)
                    .setContentView(contentView)
                    .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                        @Override
                        public void onClick(BaseFragmentDialog dialog, View view) {
                            int viewId = view.getId();
                            // Confirm closes the dialog and the screen; cancel only closes the
                            // dialog and keeps the text.
                            if (viewId == R.id.confirm_btn) {
                                dialog.dismiss();
                                FeedBackAct.this.finish();
                            } else if (viewId == R.id.cancel_btn) {
                                dialog.dismiss();
                            }
                        }
                    })
                    .show(this.getSupportFragmentManager());
        } else {
            finish();
        }
    }

    @Override
    public boolean isViewFinishing() {
        return isFinishing();
    }


    @Override
    public void finishPage() {
        finish();
    }

    /**
     * 语音识别成功回调
     */
    @Override
    protected void onRecognized(String voiceText) {
        // Voice input lands in etSuggestion, which is the field the publish button reads.
        insertRecognizedText(etSuggestion, voiceText);
    }
}
