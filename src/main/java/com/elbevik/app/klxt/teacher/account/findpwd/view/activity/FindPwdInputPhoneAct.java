/*
 * Collects a phone number and verification code and drives account lookup through
 * FindUserPresenter, using one FindPwdRequest that arrives through the launching Intent and is
 * passed on to the next screen. Both the send-code label and the next button submit that request:
 * the send path clears verfyCode, and the next path fills it from the code field. The presenter
 * answers through showToken, which locks the send label and starts a 60-second countdown. It can
 * also answer through showMatchedUsers or showSstUsers, which open the new-password screen for one
 * match and a list screen for several. The countdown timer holds the activity weakly and is
 * cancelled in onDestroy.
 */
package com.elbevik.app.klxt.teacher.account.findpwd.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.R2;
import com.elbevik.app.klxt.teacher.account.findpwd.model.FindPwdRequest;
import com.elbevik.app.klxt.teacher.account.findpwd.presenter.FindUserContract;
import com.elbevik.app.klxt.teacher.account.findpwd.presenter.FindUserPresenter;
import com.elbevik.app.klxt.teacher.account.model.SSTUserInfo;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.ClearEditText;
import com.elbevik.app.library.support.widget.BaseCountDownTimer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FindPwdInputPhoneAct extends BaseAppActivity<FindUserPresenter> implements FindUserContract.View {
    /**
     * Intent extra key for the FindPwdRequest; FindInputNewPassAct also uses it to pass and read
     * the request.
     */
    public static final String EXTRA_REQUEST_PARAMS = "extra_findpwd_request_params";

    @BindView(R2.id.et_account_phone)
    ClearEditText etPhone;
    @BindView(R2.id.tv_send_code)
    TextView sendCode; //手机验证码发送

    @BindView(R2.id.et_code)
    ClearEditText etCode;

    @BindView(R2.id.btn_next)
    Button btnNext;
    /**
     * Created in startCountdown each time showToken runs; cancelled and cleared in onDestroy.
     */
    private SendCodeTimer countDownTimer;
    private FindPwdRequest requestParams;

    /**
     * Trimmed phone text: set from the request in initData and refreshed by each validateInput
     * call.
     */
    private String phone;

    @Override
    public FindUserPresenter providePresenter() {
        // The request is captured while the presenter is created; initData checks this field for
        // null and closes the screen if it is absent.
        requestParams = (FindPwdRequest) getIntent().getSerializableExtra(EXTRA_REQUEST_PARAMS);
        return new FindUserPresenter(this, context);
    }

    public static void start(Activity activity, FindPwdRequest p) {
        Intent intent = new Intent(activity, FindPwdInputPhoneAct.class);
        intent.putExtra(EXTRA_REQUEST_PARAMS, p);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_act_forgot_pwd_input_phone;
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.hiddenTitleCtv();
        titleBar.hiddenRightCtv();
        titleBar.setDelegate(new BGATitleBar.Delegate() {

            @Override
            public void onClickLeftCtv() {
                DisplayUtil.hideSoftInput(FindPwdInputPhoneAct.this, etCode);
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
    protected void initData(Bundle savedInstanceState) {
        RouterInjector.inject(this);
        super.initData(savedInstanceState);

        // Every submit and result path writes into requestParams, so a missing request ends the
        // screen with an error.
        if (requestParams == null) {
            showMessage(ToastUtil.ToastType.ERROR, "参数错误");
            finish();
            return;
        }
        phone = requestParams.mobile;
        // Prefills the phone field only when the incoming request already carries a non-empty
        // mobile.
        if(!StringUtils.isEmpty(phone)){
            etPhone.setText(phone);
        }
        updateNextButton();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateNextButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Both bound views share this handler after the fast-click guard. The send-code path needs
     * only a valid phone and submits with an empty verfyCode. The next path also needs a non-blank
     * code, focusing the code field if it is blank, and submits the trimmed code. Both make the
     * same presenter call on the same object, so verfyCode is the only difference.
     */
    @OnClick({R2.id.tv_send_code, R2.id.btn_next})
    public void onClick(View view) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (view.getId() == R.id.tv_send_code) {
            if (validateInput()) {
                requestParams.mobile = phone;
                requestParams.verfyCode = "";
                getPresenter().submit(requestParams);
            }
        } else if (view.getId() == R.id.btn_next) {
            if (validateInput()) {
                String code = etCode.getText().toString().trim();
                if (StringUtils.isEmpty(code)) {
                    etCode.requestFocus();
                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_input_verify_code));
                    return;
                }
                requestParams.mobile = phone;
                requestParams.verfyCode = code;
                getPresenter().submit(requestParams);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops further ticks and the finish callback; nulling the field drops the activity's
        // reference to the timer.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountdown() {
        // Runs for 60000 ms with a 1000 ms interval, matching the 60 seconds that showToken
        // displays first.
        countDownTimer = new SendCodeTimer(this, 60000L, 1000L);
        countDownTimer.start();
    }

    /**
     * 更新倒计时文本显示
     */
    private void updateCountdownText(long millisUntilFinished) {
        if (sendCode != null) {
            // Whole seconds remaining, truncated: 59999 ms shows 59 and 999 ms shows 0.
            sendCode.setText(String.format(getString(R.string.account_resend_time_out), millisUntilFinished / 1000));
        }
    }

    /**
     * 重置按钮状态为可点击
     */
    private void resetSendCodeButton() {
        // Undoes what showToken set: makes the label clickable again with the resend text and the
        // selected-tab color.
        if (sendCode != null) {
            sendCode.setClickable(true);
            sendCode.setText(getString(R.string.account_resend_sms));
            sendCode.setTextColor(ContextCompat.getColor(context, R.color.common_tab_selected_color));
            
            if (!isFinishing() && countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    @Override
    public void showToken(String token) {
        // Only when AppConfig reports debug mode is the received token shown as a toast and
        // written to the log.
        if (AppConfig.isDebug()) {
            showMessage(ToastUtil.ToastType.ERROR, "验证码" + ":" + token);
            Log.d(className, "@@==验证码:" + token);
        }

        // Sets the label to 60 seconds at once, greys it and disables clicks; resetSendCodeButton
        // restores all three when the countdown finishes.
        sendCode.setText(String.format(getString(R.string.account_resend_time_out), 60));
        sendCode.setTextColor(ContextCompat.getColor(context, R.color.common_color_cccccc));
        sendCode.setClickable(false);
        startCountdown();
    }

    @Override
    public void showMatchedUsers(ArrayList<UserInfo> users) {
        // A null or empty list does nothing. Otherwise the phone and the untrimmed code text are
        // copied into the request. One match also records that user's id and isbak flag and opens
        // FindInputNewPassAct directly; two or more open KLXTFindPwdListAct with the full list.
        if (users != null && users.size() > 0) {
            requestParams.mobile = phone;
            requestParams.verfyCode = etCode.getText().toString();
            if (users.size() == 1) {
                requestParams.userId = users.get(0).getUserId();
                requestParams.isbak = users.get(0).getFromBak();

                FindInputNewPassAct.start(this, requestParams);
            } else {
                KLXTFindPwdListAct.start(this, requestParams, users);
            }
        }
    }

    @Override
    public void showSstUsers(ArrayList<SSTUserInfo> sstUserInfos) {
        // Branches the same way as showMatchedUsers, but a single match records userId and
        // userAccountType instead of isbak, and several matches open SSTFindPwdListAct.
        if (sstUserInfos != null && sstUserInfos.size() > 0) {
            requestParams.mobile = phone;
            requestParams.verfyCode = etCode.getText().toString();
            if (sstUserInfos.size() == 1) {
                requestParams.userId = sstUserInfos.get(0).getUserId();
                requestParams.userAccountType = sstUserInfos.get(0).getUserAccountType();
                FindInputNewPassAct.start(this, requestParams);
            } else {
                SSTFindPwdListAct.start(this, requestParams, sstUserInfos);
            }
        }
    }

    private void updateNextButton() {
        btnNext.setEnabled(!StringUtils.isEmpty(etPhone.getText().toString().trim()) && !StringUtils.isEmpty(etCode.getText().toString().trim()));
    }

    /**
     * Returns false at the first failed check: network, then empty phone, then
     * StringUtils.isMobile. The trimmed phone is stored in the phone field even when the format
     * check fails.
     */
    private boolean validateInput() {
        if (!DisplayUtil.isNetworkAvailable(context)) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_network_not_connected));
            return false;
        }

        phone = etPhone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            etPhone.requestFocus();
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_input_phone));
            return false;
        }
        if (!StringUtils.isMobile(phone)) {
            etPhone.requestFocus();
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_input_phone_num_error));
            return false;
        }
        return true;
    }

    /**
     * Static, so it keeps no implicit reference to the activity; the WeakReference lets the
     * activity be collected while the timer runs. Each callback skips its work when the activity
     * is gone or finishing.
     */
    private static class SendCodeTimer extends BaseCountDownTimer {
        WeakReference<FindPwdInputPhoneAct> activityRef;

        public SendCodeTimer(FindPwdInputPhoneAct activity, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            FindPwdInputPhoneAct activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.updateCountdownText(millisUntilFinished);
            }
        }

        @Override
        public void onFinish() {
            FindPwdInputPhoneAct activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.resetSendCodeButton();
            }
        }
    }
}
