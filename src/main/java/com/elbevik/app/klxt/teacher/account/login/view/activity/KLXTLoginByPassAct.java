/*
 * Password login screen. Fields are prefilled from UserInfoCache, and the login button and field
 * icons follow the input as it changes. A login tap or the keyboard's done action validates the
 * input and hands LoginPresenter a LoginRequest with from set to 0. The presenter answers through
 * this view: status 2002 shows loading, coded errors become warnings, and a user list opens
 * UserListSelectorAct. Success finishes all activities and starts the main screen through
 * mainService. Other buttons lead to password recovery and to the SST and HJY login screens.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.util.UserInfoCache;
import com.elbevik.app.klxt.teacher.account.findpwd.model.FindPwdRequest;
import com.elbevik.app.klxt.teacher.account.findpwd.view.activity.FindPwdInputPhoneAct;
import com.elbevik.app.klxt.teacher.account.login.model.LoginRequest;
import com.elbevik.app.klxt.teacher.account.login.presenter.LoginPresenter;
import com.elbevik.app.klxt.teacher.account.login.presenter.LoginViewContract;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.support.manager.AppActivityManager;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.widget.ClearEditText;

import java.util.ArrayList;

/**
 * 根据密码登录
 */

public class KLXTLoginByPassAct extends BaseAppActivity<LoginPresenter> implements LoginViewContract.LoginView {
    @BindView(R.id.et_username)
    ClearEditText etUsername;
    @BindView(R.id.et_password)
    ClearEditText etPassword;
    @BindView(R.id.btn_login)
    Button btnLogin;
    /**
     * Holds the cached password first, then the trimmed input once validateInput has run; doLogin
     * sends this value.
     */
    private String password;
    private String savedUsername;
    /**
     * Set only by validateInput and read by doLogin.
     */
    private String username;

    /**
     * onLoginSuccess checks this field for null before using it.
     */
    @Autowired
    public MainService mainService;

    public static void start(Context context) {
        Intent intent = new Intent(context, KLXTLoginByPhoneAct.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_act_login_by_pass;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Injection runs before super.initData so mainService is set before the base setup.
        RouterInjector.inject(this);
        super.initData(savedInstanceState);
        // savedUsername and password are filled in providePresenter, which has to run before this
        // point. The password is only restored when a username was saved too.
        if (!StringUtils.isEmpty(savedUsername)) {
            etUsername.setText(savedUsername);

            if (!StringUtils.isEmpty(password)) {
                etPassword.setText(password);
            } else {
                etPassword.requestFocus();
            }
        } else {
            etUsername.setText("");
            etUsername.requestFocus();
        }
        // Sets the button state and field icons for the prefilled values.
        updateLoginButton();
    }

    @Override
    public LoginPresenter providePresenter() {
        // The cached credentials are read here, before initData uses them to fill the fields.
        savedUsername = UserInfoCache.getUsername(context);
        password = UserInfoCache.getPassword(context);
        return new LoginPresenter(this, this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the password keyboard hides it and logs in if the input passes; unlike
                // the button, this path does not check the network first.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    DisplayUtil.hideSoftInput(KLXTLoginByPassAct.this, v);
                    if (validateInput()) {
                        doLogin();
                    }
                    // The done action is consumed even when validation fails.
                    return true;
                }
                return false;
            }
        });

        // Both watchers re-evaluate the button and icons on every text change.
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading indicator still shown, such as the one from onStatusCode.
        dismissLoading();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-empty psd extra on the launching intent replaces the password field on every
        // resume, including after the cached password was filled in.
        String psd = getIntent().getStringExtra("psd");
        if (!StringUtils.isEmpty(psd)) {
            etPassword.setText(psd);
        }
    }

    @OnClick({R.id.btn_login, R.id.btn_forgot_pwd, R.id.login_fast_sst, R.id.login_fast_hjy})
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any button is handled.
        if (ClickUtil.isFastClick()) {
            return;
        }
        DisplayUtil.hideSoftInput(KLXTLoginByPassAct.this, v);
        if (v.getId() == R.id.btn_login) {
            if (!isNetworkAvailable()) {
                showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_network_not_connected));
            } else {
                if (validateInput()) {
                    doLogin();
                }
            }
        } else if (v.getId() == R.id.btn_forgot_pwd) {
            // The trimmed username, which may be empty, is passed on as the phone number.
            onForgotPassword(etUsername.getText().toString().trim());

        } else if (v.getId() == R.id.login_fast_sst) {
            LoginRequest request = new LoginRequest();
            // showLoginPrompt routes from 1 to SSTLoginAct and from 2 to HJYListTypeAct.
            request.from = 1;
            showLoginPrompt(request);
        } else if (v.getId() == R.id.login_fast_hjy) {
            LoginRequest request = new LoginRequest();
            request.from = 2;
            showLoginPrompt(request);
        }

    }

    @Override
    public void showUserList(LoginRequest request, ArrayList<UserInfo> userInfos) {
        UserListSelectorAct.start(this, userInfos, request);
    }

    @Override
    public void onForgotPassword(String phone) {
        FindPwdRequest request = new FindPwdRequest();
        request.mobile = phone;
        request.from = 0;
        FindPwdInputPhoneAct.start(this, request);
    }

    @Override
    public void showLoginPrompt(LoginRequest request) {
        // Any other from value, such as 0, does nothing.
        switch (request.from) {
            case 1:
                SSTLoginAct.start(this, request);
                break;
            case 2:
                HJYListTypeAct.start(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onLoginSuccess() {
        // Finishes every activity tracked by AppActivityManager before launching the main screen.
        AppActivityManager.getInstance().finishAllActivities();
        if (mainService != null) {
            mainService.launchMainWithExtras(this, null, 0);
        } else {
            Log.d(className, "init mainService error");
        }
    }

    @Override
    public void showError(int i, String msg) {
        switch (i) {
            // 1001 and 1003 ignore msg and show fixed strings.
            case 1001:
                showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_no_find_users));
                break;
            case 1002:
                // 1002 shows the server's text when there is any, and otherwise the generic login
                // error.
                if (TextUtils.isEmpty(msg)) {
                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_login_error));
                } else {
                    showMessage(ToastUtil.ToastType.WARNING, msg);
                }
                break;
            case 1003:
                showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_student_cant_login_teacher_app));
                break;
            default:
                break;
        }
    }

    @Override
    public void onStatusCode(int statuCode) {
        // Only 2002 shows loading; other codes are ignored.
        if (statuCode == 2002) {
            showLoading(getString(R.string.account_login_loading));
        }
    }

    /**
     * Checks in order and stops at the first failure, focusing that field and showing its rule:
     * empty username, empty password, password length, then username length. Example: username
     * teacher01 with password 12345 fails at the password length rule because 5 is below 6; with
     * 123456 it passes that rule.
     */
    private boolean validateInput() {
        username = etUsername.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        if (StringUtils.isEmpty(username)) {
            etUsername.requestFocus();
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_input_phone));
            return false;
        }

        if (StringUtils.isEmpty(password)) {
            etPassword.requestFocus();
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_input_pass));
            return false;
        }

        if (password.length() < 6 || password.length() > 20) { // 密码6-20之间
            etPassword.requestFocus();
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_login_input_password_rule));
            return false;
        }
        // 登录名6-20之间
        if (etUsername.length() < 6 || etUsername.length() > 20) {
            etUsername.requestFocus();
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_login_input_username_rule));
            return false;
        }
        return true;
    }

    // 设置输入框图标及登录按钮是否可用，用户名不为空且密码不少于6位时登录按钮才可用
    private void updateLoginButton() {
        if (!StringUtils.isEmpty(etUsername.getText().toString().trim())) {
            etUsername.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_login_useron,
                    0, 0, 0);
        } else {
            etUsername.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_login_user,
                    0, 0, 0);
        }
        if (!StringUtils.isEmpty(etPassword.getText().toString().trim())) {
            etPassword.setCompoundDrawablesWithIntrinsicBounds(R.drawable.account_login_passwordon,
                    0, 0, 0);
        } else {
            etPassword.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.account_login_password, 0, 0, 0);

        }

        // Example: username t with password 12345 leaves the button disabled, and password 123456
        // enables it; the 20-character limit is checked only in validateInput.
        btnLogin.setEnabled(!StringUtils.isEmpty(etUsername.getText().toString().trim())
                && etPassword.getText().toString().trim().length() >= 6);
    }

    /**
     * Uses the username and password fields that validateInput just set, so it must run only after
     * validateInput returns true, as both callers ensure.
     */
    private void doLogin() {
        LoginRequest request = new LoginRequest();
        request.from = 0;
        request.username = username;
        request.password = password;
        getPresenter().login(request);
    }

}
