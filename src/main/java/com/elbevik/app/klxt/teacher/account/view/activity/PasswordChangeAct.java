/*
 * Lets the user change the account password. The title bar's right button runs, in order, a
 * fast-click check, a network check and input validation. Only then does it ask the presenter to
 * update the password with the new and old values, the stored user id and the user type. The user
 * id and type are read when the presenter is created. On success the new password is cached
 * locally and the screen closes.
 */
package com.elbevik.app.klxt.teacher.account.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.google.android.material.textfield.TextInputLayout;
import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.R2;
import com.elbevik.app.klxt.teacher.account.presenter.PasswordContract;
import com.elbevik.app.klxt.teacher.account.presenter.PasswordPresenterImpl;
import com.elbevik.app.klxt.teacher.account.util.UserInfoCache;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.StringUtils;

/**
 * 修改密码
 */
public class PasswordChangeAct extends BaseAppActivity implements PasswordContract.PasswordView {
    @BindView(R2.id.et_pwd_old)
    EditText etOldPwd;
    @BindView(R2.id.et_pwd_new)
    EditText etNewPwd;
    @BindView(R2.id.et_pwd_confirm)
    EditText etConfirmPwd;
    @BindView(R2.id.til_old_pass)
    TextInputLayout tilOldPass;
    @BindView(R2.id.til_new_pass)
    TextInputLayout tilNewPass;
    @BindView(R2.id.til_sure_pass)
    TextInputLayout tilSurePass;

    /**
     * userId and userType are filled by createPresenter and sent unchanged with every update
     * request.
     */
    private String userId;
    /**
     * 原密码
     */
    private String oldPassword;
    /**
     * 新密码
     */
    private String newPassword;

    /**
     * Read from UserInfoCache.getFromBak and passed to the presenter as the user type.
     */
    private int userType;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, PasswordChangeAct.class);
        activity.startActivity(intent);
    }

    @Override
    public MvpBase.Presenter providePresenter() {
        // Building the presenter also fills userId and userType, so those fields are empty until
        // the base class asks for it.
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_act_password_change;
    }


    public PasswordPresenterImpl createPresenter() {
        userId = UserInfoStore.getUserId(context);
        userType = UserInfoCache.getFromBak(context);
        return new PasswordPresenterImpl(this, context);
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        // The base class sets up the shared title bar first; this call then replaces the title,
        // the right text and the click delegate.
        super.initTitleBar(savedInstanceState);
        titleBar.setTitleText(getString(R.string.account_update_password));
        titleBar.setRightText(getString(R.string.common_save_text));
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                finish();
            }

            @Override
            public void onClickTitleCtv() {
            }

            @Override
            public void onClickRightCtv() {
                // Each failed check returns early, so no request goes out while offline or with
                // invalid input. Note the argument order: the new password comes before the old
                // one.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                if (!isNetworkAvailable()) {
                    showMessage(ToastUtil.ToastType.WARNING, getString(R.string.common_network_not_connected));
                    return;
                }
                if (validateInput()) {
                    ((PasswordPresenterImpl) getPresenter()).updatePassword(newPassword, oldPassword, userId, userType);
                }
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Asks for the soft keyboard with the old-password field passed in, after the delay in
        // toggleKeyboard.
        toggleKeyboard(true, etOldPwd);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
    }

    private void toggleKeyboard(final boolean show, final EditText editText) {
        // The Handler is bound to the looper of the calling thread, so run executes on the main
        // thread about 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (show) {
                    // The show branch toggles input without targeting a view; the hide branch
                    // needs the field's window token.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        }, 500);
    }

    /**
     * 文字输入校验。
     *
     * @return 如果返回true表示输入符合预期。
     */
    private boolean validateInput() {

        // Error states left from the previous attempt are cleared before each validation.
        tilOldPass.setErrorEnabled(false);
        tilNewPass.setErrorEnabled(false);
        tilSurePass.setErrorEnabled(false);

        // Trimmed values are stored in fields so that the presenter call and onPasswordUpdated use
        // exactly what was checked.
        oldPassword = etOldPwd.getText().toString().trim();
        newPassword = etNewPwd.getText().toString().trim();
        String confirmPassword = etConfirmPwd.getText().toString().trim();

        // The checks run in order and the first failure returns false. The old password is only
        // checked for emptiness, while the new and confirm fields must be 6 to 20 characters long:
        // length 5 fails, 6 passes, 20 passes and 21 fails.
        if (StringUtils.isEmpty(oldPassword)) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_input_old_password));
            return false;
        } else if (StringUtils.isEmpty(newPassword)) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_input_new_password));
            return false;
        } else if (newPassword.length() < 6 || newPassword.length() > 20) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_input_password_rule));
            tilNewPass.setError(getString(R.string.account_input_password_rule));
            return false;
        } else if (StringUtils.isEmpty(confirmPassword)) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_input_confirm_password));
            return false;
        } else if (confirmPassword.length() < 6 || confirmPassword.length() > 20) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_input_confirm_pass_rule));
            tilSurePass.setError(getString(R.string.account_input_confirm_pass_rule));
            return false;
        }
        // Runs only after both lengths pass. For example, secret1 and secret2 both pass the length
        // check but fail here.
        if (!newPassword.equals(confirmPassword)) {
            showMessage(ToastUtil.ToastType.WARNING, getString(R.string.account_input_two_pass_diff));
            tilSurePass.setError(getString(R.string.account_input_two_pass_diff));
            return false;
        }
        return true;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onPasswordUpdated() {
        // Caches the trimmed new password from the last successful validation.
        UserInfoCache.savePassword(context, newPassword);
        finish();
    }
}
