/*
 * Collects a new password twice, validates it, and hands it to FindPwdPresenter inside the
 * FindPwdRequest taken from the launching Intent. initData reads that request first; if it is
 * missing, the screen shows an error and closes, because submit and onDone both write into or read
 * from it. Text watchers on both fields enable the submit button only while both hold non-blank
 * text. A click passes the fast-click guard and full validation before submit runs. On onDone, the
 * mobile number and the new password are posted on RxBus code 6 as a LoginRequest.
 */
package com.elbevik.app.klxt.teacher.account.findpwd.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.R2;
import com.elbevik.app.klxt.teacher.account.findpwd.model.FindPwdRequest;
import com.elbevik.app.klxt.teacher.account.findpwd.presenter.FindPwdContract;
import com.elbevik.app.klxt.teacher.account.findpwd.presenter.FindPwdPresenter;
import com.elbevik.app.klxt.teacher.account.login.model.LoginRequest;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.widget.ClearEditText;

public class FindInputNewPassAct extends BaseAppActivity<FindPwdPresenter> implements FindPwdContract.View {
    @BindView(R2.id.tv_tip)
    TextView tvTip;
    @BindView(R2.id.et_new_pass)
    ClearEditText etPass;
    @BindView(R2.id.et_repeat_new_pass)
    ClearEditText etRepeatPass;
    @BindView(R2.id.btn_update_pwd)
    Button btnUpdatePwd;
    /**
     * The request received through the Intent extra; submit writes the password into this same
     * object before sending it.
     */
    private FindPwdRequest requestParams;
    /**
     * Trimmed text from the first field, stored by validateInput and then read by submit and
     * onDone; it holds the last validated value, not the live field text.
     */
    private String password;
    private String repeatPassword;

    /**
     * Set by RouterInjector.inject at the start of initData.
     */
    public MainService mainService;

    @Override
    public FindPwdPresenter providePresenter() {
        return new FindPwdPresenter(this, context);
    }

    /**
     * Uses the key constant from FindPwdInputPhoneAct, the same key initData reads here with
     * getSerializableExtra.
     */
    public static void start(Activity activity, FindPwdRequest p) {
        Intent intent = new Intent(activity, FindInputNewPassAct.class);
        intent.putExtra(FindPwdInputPhoneAct.EXTRA_REQUEST_PARAMS, p);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_act_forgot_pwd_input_pass;
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.hiddenTitleCtv();
        titleBar.hiddenRightCtv();
        // Only the left action does anything: it hides the soft keyboard tied to the password
        // field, then finishes.
        titleBar.setDelegate(new BGATitleBar.Delegate() {

            @Override
            public void onClickLeftCtv() {
                DisplayUtil.hideSoftInput(FindInputNewPassAct.this, etPass);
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
        // Router injection runs first, so mainService is assigned before the base initialisation.
        RouterInjector.inject(this);
        super.initData(savedInstanceState);

        requestParams = (FindPwdRequest) getIntent().getSerializableExtra(FindPwdInputPhoneAct.EXTRA_REQUEST_PARAMS);
        // With no request there is nothing to submit and onDone would have no mobile to use, so
        // the screen reports an error and closes; return skips the view setup below.
        if (requestParams == null) {
            showMessage(ToastUtil.ToastType.ERROR, "参数错误");
            finish();
            return;
        }
        tvTip.setText(getString(R.string.account_forget_password));
        updateSubmitButton();
    }

    @Override
    protected void initListeners() {
        super.initListeners();

        etPass.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        etRepeatPass.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitButton();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btnUpdatePwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores clicks that ClickUtil judges too close to the previous one, so a quick
                // double tap does not submit twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (validateInput()) {
                    submit();
                }
            }
        });
    }

    /**
     * Builds a LoginRequest from the request's mobile and the validated password, then posts it
     * with code 6. Any from value other than 0 becomes 1, so from=2 gives 1.
     */
    @Override
    public void onDone() {
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.from = requestParams.from == 0 ? 0 : 1;
        loginRequest.username = requestParams.mobile;
        loginRequest.password = password;
        RxBus.getInstance().post(6, loginRequest);
    }

    /**
     * Runs its checks in order and stops at the first failure: network, empty password, password
     * length, empty repeat, repeat length, then equality. Each field failure focuses that field
     * and shows a warning. Lengths are counted after trim and must be 6 to 20 inclusive, so "
     * abc123  " passes as 6 characters and 21 characters fail.
     */
    private boolean validateInput() {
        if (!isNetworkAvailable()) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_network_not_connected));
            return false;
        }

        password = etPass.getText().toString().trim();
        repeatPassword = etRepeatPass.getText().toString().trim();

        if (StringUtils.isEmpty(password)) {
            etPass.requestFocus();
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_input_new_password));
            return false;
        }
        if (password.length() < 6 || password.length() > 20) {
            etPass.requestFocus();
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_input_password_rule));
            return false;
        }

        if (StringUtils.isEmpty(repeatPassword)) {
            etRepeatPass.requestFocus();
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_input_confirm_password));
            return false;
        }
        if (repeatPassword.length() < 6 || repeatPassword.length() > 20) {
            etRepeatPass.requestFocus();
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_input_password_rule));
            return false;
        }
        // Exact, case-sensitive comparison of the trimmed values; unlike the other failures, no
        // field is focused.
        if (!repeatPassword.equals(password)) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_input_two_pass_diff));
            return false;
        }
        return true;
    }

    private void submit() {
        requestParams.pass = password;
        getPresenter().submit(requestParams);
    }

    private void updateSubmitButton() {
        // Checks only that both fields are non-blank; length and match are checked by
        // validateInput when the button is clicked.
        btnUpdatePwd.setEnabled(!StringUtils.isEmpty(etPass.getText().toString().trim()) && !StringUtils.isEmpty(etRepeatPass.getText().toString().trim()));
    }
}
