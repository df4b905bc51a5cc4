/*
 * Verification-code login screen: the phone number arrives in the launch intent, and initData asks
 * CheckCodePresenter, through resetPassword, to send a code straight away. The presenter reports
 * back through the PasswordView callbacks. A successful send starts a 60-second RxJava countdown
 * that disables the send button, then turns it back into a resend button whose label canResendCode
 * checks. Typing six characters submits the code through AutoVerifyWatcher and changePassword. On
 * success the activity stack is cleared and the main screen opens through the injected
 * MainService; when several accounts are returned, the list goes to UserListSelectorAct.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.R2;
import com.elbevik.app.klxt.teacher.account.login.model.LoginRequest;
import com.elbevik.app.klxt.teacher.account.login.presenter.CheckCodePresenter;
import com.elbevik.app.klxt.teacher.account.login.presenter.PasswordContract;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.support.manager.AppActivityManager;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.ClickUtil;

import io.reactivex.Flowable;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class KLXTLoginCheckCodeActAct extends BaseAppActivity implements PasswordContract.PasswordView {

    /**
     * Intent extra key for the phone number, written by start and read in providePresenter.
     */
    private static final String phoneKey = "extra_phone";
    /**
     * Public so the router injector can assign it; onLoginSuccess checks for null because the
     * lookup may yield nothing.
     */
    public MainService mainService;
    /**
     * Set to true only by a send-button tap. After that, onSendCodeSuccess skips the RxBus post,
     * so only the automatic send from initData posts event 18.
     */
    private boolean isResend = false;

    @BindView(R2.id.tv_head_center_title)
    TextView tvHeadCenterTitle;

    @BindView(R2.id.et_code)
    EditText etCcode;

    @BindView(R2.id.tv_send_code)
    TextView tvSendCode;

    private String phone;

    private String verifyCode;

    /**
     * Number of countdown ticks, and the base for the remaining-seconds text: the tick value v
     * runs from 1 to 60, so the label shows 59s down to 0s.
     */
    private int countdownSeconds = 60;

    /**
     * Holds the running countdown; onDestroy disposes it, and it is also registered with the
     * presenter.
     */
    private Disposable countdownSubscription;

    /**
     * If phone is null or empty, initData returns early, so no code is sent and canResendCode
     * stays false.
     */
    public static void start(Activity activity, String phone) {
        Intent intent = new Intent(activity, KLXTLoginCheckCodeActAct.class);
        intent.putExtra(phoneKey, phone);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_act_login_check_code;
    }

    @Override
    public CheckCodePresenter providePresenter() {
        // The phone is read here rather than in initData because the presenter is created before
        // initData runs its checks.
        phone = getIntent().getStringExtra(phoneKey);
        return new CheckCodePresenter(this, this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Injection must run before super.initData so mainService is set by the time the base class
        // initialises.
        RouterInjector.inject(this);
        super.initData(savedInstanceState);
        // Without a phone there is no watcher and no send, so only the back and call buttons do
        // anything.
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        // The watcher holds this activity weakly, so a pending text event does not keep a
        // destroyed screen alive.
        etCcode.addTextChangedListener(new AutoVerifyWatcher(this));
        ((CheckCodePresenter) getPresenter()).resetPassword(phone,"login");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null until a send has succeeded. Disposing it stops ticks from touching views after
        // destruction.
        if (null != countdownSubscription) {
            countdownSubscription.dispose();
        }
    }

    @OnClick({R2.id.iv_back, R2.id.tv_send_code, R2.id.tv_call_phone})
    public void onClick(View v) {
        // Drops rapid repeat taps, on top of the debouncing the view binding already applies.
        if (ClickUtil.isFastClick()) {
            return;
        }
        DisplayUtil.hideSoftInput(this, v);
        if (v.getId() == R.id.iv_back) {
            closePage();
            finish();
        } else if (v.getId() == R.id.tv_send_code) {
            if (!isNetworkAvailable()) {
                showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_network_not_connected));
                return;
            }
            // While the countdown label is shown, the text matches neither idle label, so taps
            // send nothing.
            if (canResendCode()) {
                // Set before the request so that the success callback skips the RxBus post.
                isResend = true;
                ((CheckCodePresenter) getPresenter()).resetPassword(phone,"login");
            }
        } else if (v.getId() == R.id.tv_call_phone) {
            // Starts a call to a fixed service number through DisplayUtil.
            DisplayUtil.callPhone(this, "4000000000");
        }

    }

    /**
     * Returns true only when a phone is present and the button shows one of the two idle labels.
     * For example, a label ending in "42s" matches neither, so the result is false.
     */
    private boolean canResendCode() {
        String text = tvSendCode.getText().toString();
        return !TextUtils.isEmpty(phone) && (text.equals(getString(R.string.account_resend_sms)) || text.equals(getString(R.string.account_send_verify_code)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the page and returns false without calling super, so the default
        // back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closePage();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void showUserList(final LoginRequest loginRequestParams, final ArrayList<UserInfo> users) {
        // Finishes first so this screen is not left behind the account selector.
        finish();
        UserListSelectorAct.start(this, users, loginRequestParams);
    }

    @Override
    public void onLoginSuccess() {
        // Clears every open activity before launching main, so the login screens cannot be reached
        // with back.
        AppActivityManager.getInstance().finishAllActivities();
        if (mainService != null) {
            mainService.launchMainWithExtras(this, null, 0);
        } else {
            Log.d(className, "init mainService error");
        }
    }

    @Override
    public void showError(int error, String errMsg) {
        // 1001 means no users were found, 1002 shows the server message or falls back to a generic
        // login error, and 1003 rejects a student account; any other code shows nothing.
        switch (error) {
            case 1001:
                showMessage(ToastUtil.ToastType.ERROR2, getString(R.string.account_no_find_users));
                break;
            case 1002:
                showMessage(ToastUtil.ToastType.ERROR2, TextUtils.isEmpty(errMsg) ? getString(R.string.account_login_error) : errMsg);
                break;
            case 1003:
                showMessage(ToastUtil.ToastType.ERROR2, getString(R.string.account_student_cant_login_teacher_app));
                break;
        }
    }

    @Override
    public void onStatusCode(int status) {
        // Only 2002 shows the loading indicator; other statuses are ignored.
        switch (status) {
            case 2002:
                showLoading(getString(R.string.account_login_loading));
                break;
        }
    }

    @Override
    public void onSendCodeSuccess(String msg) {
        // Opens the keyboard on the code field and fills the header with the phone the code was
        // sent to.
        DisplayUtil.showSoftInput(this, etCcode);
        tvHeadCenterTitle.setVisibility(View.VISIBLE);
        tvHeadCenterTitle.setText(String.format(getString(R.string.account_login_input_code_Phone), phone));
        if (!isResend) {
            // Posts event 18 with the current time in milliseconds.
            RxBus.getInstance().post(18, System.currentTimeMillis());
        }
        // Shows the full 60 until the first tick replaces it. With an initial delay of 0, that
        // tick arrives at once and reads 59s.
        tvSendCode.setText(String.format(getString(R.string.account_resend_time_out), 60));
        tvSendCode.setTextColor(ContextCompat.getColor(this.context, R.color.common_color_cccccc));
        startCountdown();
    }

    @Override
    public void setPasswordError(String errMsg) {
        // Falls back to a generic wrong-code message when the server gives none.
        showMessage(ToastUtil.ToastType.ERROR2, TextUtils.isEmpty(errMsg) ? getString(R.string.account_check_verify_code_error) : errMsg);
    }

    @Override
    public void setCodeError(String error) {

        // Falls back to a generic send-failure message when none is supplied.
        showMessage(ToastUtil.ToastType.ERROR2, TextUtils.isEmpty(error) ? getResources().getString(R.string.account_send_sms_fail) : error);

    }

    /**
     * Restores the resend label, which canResendCode accepts, so another send becomes possible.
     */
    private void resetSendButton() {
        tvSendCode.setText(getString(R.string.account_resend_sms));
        tvSendCode.setTextColor(AppCompatResources.getColorStateList(this.context, R.color.common_nav_action_color));
        tvSendCode.setClickable(true);
    }

    private boolean validateCode() {
        // Trimmed before the empty check; the stored value is what submitCode sends.
        verifyCode = etCcode.getText().toString().trim();
        if (StringUtils.isEmpty(verifyCode)) {
            etCcode.requestFocus();
            showMessage(ToastUtil.ToastType.ERROR2, getString(R.string.account_input_code));
            return false;
        }
        return true;
    }

    private void submitCode() {
        // changePassword with the phone and the code is the verification call that leads to the
        // login callbacks.
        if (validateCode()) {
            ((CheckCodePresenter) getPresenter()).changePassword(phone,verifyCode);
        }
    }


    private void closePage() {
        finish();
    }

    // Submits the code automatically once six characters have been entered.
    static class AutoVerifyWatcher implements TextWatcher {

        /**
         * Weak, so the listener attached to the field does not keep the activity reachable.
         */
        private WeakReference<KLXTLoginCheckCodeActAct> activityRef;

        AutoVerifyWatcher(KLXTLoginCheckCodeActAct act) {
            activityRef = new WeakReference<KLXTLoginCheckCodeActAct>(act);
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            KLXTLoginCheckCodeActAct act = activityRef.get();
            // Ignores edits once the activity has been cleared or is finishing.
            if(act  != null && !act.isFinishing()){
                // Compares the untrimmed length with exactly 6. Pasting 7 characters does not
                // submit, while deleting back down to 6 does.
                if (s.toString().length() == 6) {
                    act.submitCode();
                }
            }
        }
    }


    private void startCountdown() {
        // intervalRange emits 1..countdownSeconds: the first value immediately, then one per
        // second. Latest-value backpressure drops stale ticks, and updates are observed on the
        // main thread.
        countdownSubscription = Flowable.intervalRange(1, countdownSeconds, 0, 1, TimeUnit.SECONDS)
                .onBackpressureLatest()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .doOnNext(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long v) throws Exception {
                        // Skips view updates when a tick arrives while the screen is finishing.
                        if (!isFinishing()) {
                            // Remaining seconds are countdownSeconds minus v; for example, v = 15
                            // gives "45s".
                            tvSendCode.setText(String.format(getString(R.string.account_get_code_countdown), countdownSeconds - v + "s"));
                            tvSendCode.setTextColor(AppCompatResources.getColorStateList(context, R.color.common_color_999999));
                            tvSendCode.setClickable(false);
                        }
                    }
                })
                .doOnError(new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (!isFinishing()) {
                            // On any timer error the button goes straight back to the resend
                            // state.
                            resetSendButton();
                        }
                    }
                })
                .doOnComplete(new io.reactivex.functions.Action() {
                    @Override
                    public void run() throws Exception {
                        if (!isFinishing()) {
                            // Runs after the last tick (0s) and makes the button usable again.
                            resetSendButton();
                        }
                    }
                })
                .subscribe();
        ((CheckCodePresenter) getPresenter()).addSubscription(countdownSubscription);
    }
}
