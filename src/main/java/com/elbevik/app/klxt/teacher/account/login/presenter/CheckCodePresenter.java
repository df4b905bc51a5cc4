/*
 * Drives a verification-code screen. resetPassword asks accountService to send an SMS code, and
 * changePassword submits the phone and code for checking. Each request gets a PresenterCallback
 * whose request code, 312 or 321, picks the loading text and decides how the reply reaches
 * PasswordView. The shared LoginRequest, created with from set to 0, collects the phone and code
 * from these calls. It is handed to handleUserList when the check returns users. onMessage
 * separately turns login message codes into view calls.
 */
package com.elbevik.app.klxt.teacher.account.login.presenter;

import android.content.Context;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.login.model.LoginMessage;
import com.elbevik.app.klxt.teacher.account.login.model.LoginRequest;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;

import java.util.ArrayList;

import io.reactivex.disposables.Disposable;

public class CheckCodePresenter extends LoginBasePresenter<PasswordContract.PasswordView> implements PasswordContract.PasswordActions {
    private Context context;
    /**
     * Shared across calls: both actions write username into it, and a successful 321 reply passes
     * it to handleUserList, so it carries the values of the most recent changePassword call.
     */
    private LoginRequest request;
    public CheckCodePresenter(PasswordContract.PasswordView iView, Context context) {
        super(iView);
        this.context = context;
        request = new LoginRequest();
        // from is 0 here, the same value doLogin uses, unlike the 1 and 2 that showLoginPrompt
        // routes to other screens.
        request.from = 0;
    }

    @Override
    public void init() {

    }

    @Override
    public void onMessage(LoginMessage msg) {
        // A null message is ignored, and so is any code not listed below.
        if (msg == null) return;
        // 按登录消息码分发
        switch (msg.code) {
            case 1001:
                getView().showError(msg.code, (String) msg.data);
                break;
            case 1002:
                getView().showError(msg.code, (String) msg.data);
                break;
            case 1003:
                getView().showError(msg.code, (String) msg.data);
                break;
            case 3003:
                // 3003 binds the user for push with the device's JPush registration ID before the
                // user info is saved.
                bindPush(context, msg.userInfo, JPushInterface.getRegistrationID(context));
                saveUserInfo(context, msg.userInfo);
                break;
            case 3004:
                // 3004 passes the request carried by the message, not this presenter's own request
                // field.
                getView().showUserList(msg.request, (ArrayList<UserInfo>) msg.data);
                break;
            case 2002:
                getView().onStatusCode(msg.code);
                break;
            case 3005:
                getView().onLoginSuccess();
                break;
        }
    }

    @Override
    public void onDestroy() {

    }

    /**
     * Public so the screen can hand over its resend countdown.
     */
    @Override
    public void addSubscription(Disposable disposable) {
        super.addSubscription(disposable);
    }

    @Override
    public void resetPassword(String phone, String code) {
        request.username=phone;
        // The reply's value is later read as a String and passed to onSendCodeSuccess.
        accountService.sendForgetPassSms(tag, phone, code, new PresenterCallback(312));
    }

    @Override
    public void changePassword(String phone, String pass) {
        request.username=phone;
        request.verifyCode=pass;
        // The code is passed to checkForgetPassRandCode as its code argument, and it is also kept
        // as verifyCode on the request.
        accountService.checkForgetPassRandCode(tag, phone, pass, "sstteacher", new PresenterCallback(321));
    }

    /**
     * Created without a type argument at both call sites, so onResponse casts the result value by
     * hand for each request code.
     */
    private class PresenterCallback<T> extends ParsedCallback<ApiResult<T>> {
        // 312 发送验证码，321 验证码登录
        private int requestCode;

        public PresenterCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onStart() {
            // Any code other than 312, which here means 321, gets the general loading text.
            if (requestCode == 312) {
                getView().showLoading(context.getResources().getString(R.string.account_send_code_loading), false);
            } else {
                getView().showLoading(context.getResources().getString(R.string.account_loading), false);
            }
        }

        /**
         * Hides loading first, so the indicator clears whichever branch follows; a cast or view
         * error in either branch is caught and only logged.
         */
        public void onResponse(ApiResult<T> result) {
            getView().hideLoading();
            if (requestCode == 312) {
                try {
                    String data = (String) result.getValue();
                    getView().onSendCodeSuccess(data);
                } catch (Exception e) {
                    Log.d(tag, Log.getStackTraceString(e));
                }
            }else if (requestCode == 321){
                try {
                    ArrayList<UserInfo> dataList = (ArrayList<UserInfo>) result.getValue();
                    // Example: a null or empty list shows error 1001 with no text; one or more
                    // users go to handleUserList together with the shared request.
                    if (dataList != null && dataList.size() > 0) {
                        handleUserList(request, dataList);
                    } else {
                        getView().showError(1001, null);
                    }
                } catch (Exception e) {
                    Log.d(tag, Log.getStackTraceString(e));
                }
            }
        }

        @Override
        public void onFailure(int i, String s, String t) {
            getView().hideLoading();
            // Only the third argument t reaches the view: a 312 failure shows it as a code error,
            // and a 321 failure shows it as a password error.
            if (requestCode == 312) {
                getView().setCodeError(t);
            }else if (requestCode == 321){
                getView().setPasswordError(t);
            }
        }

        @Override
        public boolean shouldShowToast() {
            // Returns false; failures are shown through the view calls in onFailure.
            return false;
        }
    }
}
