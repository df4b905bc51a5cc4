/*
 * Username-and-password login screen that completes a LoginRequest passed in the launch intent and
 * submits it through SstLoginPresenter. Text watchers enable the login button only while a
 * username and a trimmed password of at least six characters are present. validateInput then
 * checks the network, empty fields, the agreement checkbox and the 6–20 length rules before
 * submitLogin copies the fields into the request. The presenter answers through the SstLoginView
 * callbacks: success clears all activities and opens main through MainService, several accounts
 * open UserListSelectorAct, and coded errors show toasts. The agreement text gets two clickable
 * spans that open web pages through HomeworkService.
 */
package com.elbevik.app.klxt.teacher.account.login.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.R2;
import com.elbevik.app.klxt.teacher.account.findpwd.model.FindPwdRequest;
import com.elbevik.app.klxt.teacher.account.findpwd.view.activity.FindPwdInputPhoneAct;
import com.elbevik.app.klxt.teacher.account.login.model.LoginRequest;
import com.elbevik.app.klxt.teacher.account.login.presenter.SstLoginContract;
import com.elbevik.app.klxt.teacher.account.login.presenter.SstLoginPresenter;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.router.provider.HomeworkService;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.support.manager.AppActivityManager;
import com.elbevik.app.library.support.util.AgreementTextUtils;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.widget.ClearEditText;

import java.util.ArrayList;

public class SSTLoginAct extends BaseAppActivity implements SstLoginContract.SstLoginView {


    /**
     * Intent extra key for the LoginRequest, written by start and read in providePresenter.
     */
    private static final String paramsKey = "extra_login_request_params";
    public MainService mainService;
    /**
     * Package-private so the router injector can set it; if it stays null, the agreement links do
     * nothing when tapped.
     */
    HomeworkService homeworkService;

    @BindView(R2.id.et_user_name)
    ClearEditText etUsername;

    @BindView(R2.id.et_password)
    ClearEditText etPassword;

    @BindView(R2.id.btn_login)
    Button btnLogin;

    @BindView(R2.id.cb_choose_agument)
    CheckBox cbChooseAgument;


    /**
     * Filled by validateInput and read by submitLogin, so it only holds current input after a
     * validation pass.
     */
    private String username;

    private String password;

    private LoginRequest loginParams;

    /**
     * Launches the screen with a request that submitLogin later completes with the typed
     * credentials.
     */
    public static void start(Activity activity, LoginRequest params) {
        Intent intent = new Intent(activity, SSTLoginAct.class);
        intent.putExtra(paramsKey, params);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_act_login_by_sst;
    }


    @Override
    public SstLoginPresenter providePresenter() {
        // The request is read here because the presenter is created before initData; it must be
        // non-null, since submitLogin writes into it.
        loginParams = (LoginRequest) getIntent().getSerializableExtra(paramsKey);
        return new SstLoginPresenter(this, this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        RouterInjector.inject(this);
        super.initData(savedInstanceState);
        // Sets the initial button state, because the watchers only fire once the text changes.
        updateLoginButton();
        setupAgreementText();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        etPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action on the password field runs the same path as the login
                // button and consumes the event. Other actions return false, so the default
                // handling still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    DisplayUtil.hideSoftInput(SSTLoginAct.this, v);
                    if (validateInput()) {
                        submitLogin();
                    }
                    return true;
                }
                return false;
            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on every password change.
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
                // Recomputed on every username change, since the button depends on both fields.
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Both values are trimmed first. For example, username "ab" with password "12345" leaves the
     * button disabled; one more password character enables it.
     */
    private void updateLoginButton() {
        btnLogin.setEnabled(!StringUtils.isEmpty(etUsername.getText().toString().trim())
                && etPassword.getText().toString().trim().length() >= 6);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @OnClick({R2.id.btn_login, R2.id.btn_forgot_pwd,R2.id.tv_login_by_phone})
    public void onClick(View v) {
        if (ClickUtil.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.btn_login) {
            DisplayUtil.hideSoftInput(this, v);
            if (validateInput()) {
                submitLogin();
            }
        } else if (v.getId() == R.id.btn_forgot_pwd) {
            DisplayUtil.hideSoftInput(this, v);
            // Passes the trimmed username on as the mobile for password recovery.
            onForgotPassword(etUsername.getText().toString().trim());
        } else if(v.getId() == R.id.tv_login_by_phone){
            // Switches to phone login and closes this screen.
            KLXTLoginByPhoneAct.launch(this);
            finish();
        }
    }

    @Override
    public void onForgotPassword(String username) {
        FindPwdRequest params = new FindPwdRequest();
        // The username field's text becomes the mobile value, and from is set to 1.
        params.mobile = username;
        params.from = 1;
        FindPwdInputPhoneAct.start(this, params);
    }


    @Override
    public void showUserList(final LoginRequest loginRequestParams, final ArrayList<UserInfo> users) {
        // Unlike the code screen, this screen stays open behind the selector.
        UserListSelectorAct.start(this, users, loginRequestParams);
    }

    @Override
    public void onLoginSuccess() {
        // Clears every open activity before launching main, so back cannot return to login.
        AppActivityManager.getInstance().finishAllActivities();
        if (mainService != null) {
            mainService.launchMainWithExtras(this, null, 0);
        } else {
            Log.d(className, "init mainService error");
        }
    }

    @Override
    public void showError(int errorCode, String errMsg) {
        // Uses the same mapping as the code screen: 1001 no users, 1002 server message or generic
        // fallback, 1003 student account; other codes show nothing.
        switch (errorCode) {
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
    public void onStatusCode(int state) {
        // Only 2002 shows the loading indicator; other states are ignored.
        switch (state) {
            case 2002:
                showLoading(getString(R.string.account_login_loading));
                break;
        }
    }

    private void submitLogin() {
        // Writes the validated credentials into the request from the intent and sends that same
        // object.
        loginParams.username = username;
        loginParams.password = password;
        ((SstLoginPresenter) getPresenter()).login(loginParams);
    }

    private boolean validateInput() {
        // Checks run in order and the first failure wins: network, empty username, empty password,
        // agreement, username length, then password length.
        if (!isNetworkAvailable()) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_network_not_connected));
            return false;
        }
        username = etUsername.getText().toString().trim();
        password = etPassword.getText().toString().trim();
        if (StringUtils.isEmpty(username)) {
            etUsername.requestFocus();
            showMessage(ToastUtil.ToastType.ERROR2, getString(R.string.account_input_phone));
            return false;
        }

        if (StringUtils.isEmpty(password)) {
            etPassword.requestFocus();
            showMessage(ToastUtil.ToastType.ERROR2, getString(R.string.account_input_pass));
            return false;
        }

        // The agreement check comes after the empty checks but before the length rules.
        if (!cbChooseAgument.isChecked()) {
            showMessage(ToastUtil.ToastType.ERROR2, getString(R.string.account_choose_agument_tip));
            return false;
        }

        // Length is taken from the field's text as typed, not the trimmed username, so surrounding
        // spaces count toward the 6–20 range.
        if (etUsername.length() < 6 || etUsername.length() > 20) {
            etUsername.requestFocus();
            showMessage(ToastUtil.ToastType.ERROR2, getString(R.string.account_login_input_username_rule));
            return false;
        }
        // The password rule uses the trimmed value, which must be between 6 and 20 characters
        // inclusive.
        if (password.length() < 6 || password.length() > 20) {
            etPassword.requestFocus();
            showMessage(ToastUtil.ToastType.ERROR2, getString(R.string.account_login_input_password_rule));
            return false;
        }
        return true;
    }

    // The first 《…》 links to the privacy policy, the last one to the service agreement.
    private void setupAgreementText() {
        // The displayed text comes from the formatted agreement string, so the bracket positions
        // are searched in that result.
        SpannableString split = new SpannableString(AgreementTextUtils.formatAgreementText(getString(R.string.common_choose_agreement)));
        String agreeString = split.toString();
        // If a bracket is missing, indexOf returns -1 or the range is reversed, setSpan throws,
        // and the catch leaves the text shown without links.
        try {
            // End is the closing bracket's index plus 1, so each span covers both brackets; false
            // marks the privacy link.
            split.setSpan(new AgreementSpan(this.context, false),
                    agreeString.indexOf("《"), agreeString.indexOf("》") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // With only one bracket pair in the text, both spans cover the same range.
            split.setSpan(new AgreementSpan(this.context, true),
                    agreeString.lastIndexOf("《"), agreeString.lastIndexOf("》") + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        } catch (Exception e) {
        }
        cbChooseAgument.setText(split);
        // LinkMovementMethod is what routes taps on the text to the spans' onClick.
        cbChooseAgument.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Inner class so its onClick can reach this activity's homeworkService and strings.
     */
    class AgreementSpan extends ClickableSpan {
        private Context context;
        private boolean serviceAgreement;

        public AgreementSpan(Context ctx, boolean serviceAgreement) {
            this.serviceAgreement = serviceAgreement;
            this.context = ctx;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Drops the link underline and draws the span text in the green common color instead.
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(context, R.color.common_color_00bf6c));
        }

        @Override
        public void onClick(View widget) {
            // Does nothing when the HomeworkService provider was not injected.
            if (homeworkService != null) {
                if (serviceAgreement) {
                    // Opens the page titled with the service-agreement string; the other arguments
                    // are passed through as given.
                    homeworkService.openWebPage(SSTLoginAct.this, "http://www.app.example/service_agreement.htm", getString(R.string.account_service_agreement),null,true,false);
                } else {
                    homeworkService.openWebPage(SSTLoginAct.this, "https://www.app.example/privacy.html", getString(R.string.account_privacy_policy),null,true,false);
                }
            }
        }
    }
}
