/*
 * Drives the phone verification screen on top of the shared login flow. sendCode checks the phone
 * number through validateCellphone and opens the code page on success. init subscribes to the same
 * three login events as the login screen plus event 18, whose timestamps feed a three-entry window
 * that decides whether the phone can be verified. onMessage maps result codes to view calls the
 * same way the login screen does.
 */
package com.elbevik.app.klxt.teacher.account.login.presenter;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.login.model.LoginMessage;
import com.elbevik.app.klxt.teacher.account.login.model.LoginRequest;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.rxbus.ResultCallback;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.rxbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 登录业务处理类
 */

public class VerifyPresenter extends LoginBasePresenter<VerifyContract.VerifyView> implements VerifyContract.VerifyActions {
    private Context context;
    /**
     * Sliding window holding at most the three latest timestamps from event 18, oldest first.
     */
    private List<Long> timestamps = new ArrayList<>();

    public VerifyPresenter(VerifyContract.VerifyView baseView, Context context) {
        super(baseView);
        this.context = context;
    }

    @Override
    public void init() {
        RxBus.getInstance().subscribe(this, 5, ThreadMode.MAIN, LoginMessage.class, new ResultCallback<LoginMessage>() {
            @Override
            public void onResult(LoginMessage user) throws Exception {
                if (user.userInfo != null && user.request != null) {
                    loginWithUser(user.request,user.userInfo);
                }
            }
        });

        RxBus.getInstance().subscribe(this, 7, ThreadMode.MAIN, LoginMessage.class, new ResultCallback<LoginMessage>() {
            @Override
            public void onResult(LoginMessage message) throws Exception {
                if (message == null || message.userInfo == null || message.request == null) {
                    return;
                }
                onMessage(message);
            }
        });

        RxBus.getInstance().subscribe(this, 6, ThreadMode.MAIN, LoginRequest.class,
                new ResultCallback<LoginRequest>() {
                    @Override
                    public void onResult(LoginRequest request) throws Exception {
                        if (request != null) {
                            login(request);
                        }
                    }
                });

        // Delivered on the posting thread rather than the main thread, so recordTimestamp and its
        // view call run wherever the event is sent.
        RxBus.getInstance().subscribe(this, 18, ThreadMode.CURRENT_THREAD, Long.class,
                new ResultCallback<Long>() {
                    @Override
                    public void onResult(Long timestamp) throws Exception {
                        recordTimestamp(timestamp);
                    }
                });
    }

    @Override
    public void onDestroy() {
        RxBus.getInstance().unregister(this);
    }

    @Override
    public void sendCode(String phoneNum) {
        // CheckPhoneCallback shows a non-cancelable loading dialog, then opens the code page on
        // success or shows the raw body on failure.
        accountService.validateCellphone(tag, phoneNum, new CheckPhoneCallback<String>());
    }

    @Override
    public void onMessage(LoginMessage message) {
        if (message == null) {
            return;
        }
        int code = message.code;
        // Same mapping as the login screen; codes not listed are ignored.
        switch (code) {
            case 1001:
            case 1002:
                getView().showError(code, (String) message.data);
                break;
            case 1003:
                getView().showError(code, (String) message.data);
                break;
            case 3004:
                // 展示用户列表
                getView().showUserList(message.request,(ArrayList<UserInfo>) message.data);
                break;
            case 3003:
                bindPush(context, message.userInfo, JPushInterface.getRegistrationID(context));
                saveUserInfo(context, message.userInfo);
                break;
            case 3005:
                getView().onLoginSuccess();
                break;
            case 2002:
                getView().onStatusCode(code);
                break;
        }
    }

    /**
     * 3次不能超过5分钟
     *
     * @param timestamp
     */
    private void recordTimestamp(Long timestamp) {
        if (timestamp != null) {
            // Once three are held, the oldest is dropped before adding, so a, b, c plus d becomes
            // b, c, d.
            if (this.timestamps.size() >= 3) {
                this.timestamps.remove(0);
                this.timestamps.add(timestamp);
            } else {
                this.timestamps.add(timestamp);
            }
            // No decision is made before the third timestamp arrives; after that every new
            // timestamp re-evaluates.
            if (this.timestamps.size() == 3) {
                // Span from oldest to newest, compared with 300000 (5 * 60 * 1000). Example: 1000,
                // 61000, 181000 gives 180000, below the limit, so true is passed; 1000, 200000,
                // 400000 gives 399000, so false.
                long delta = this.timestamps.get(this.timestamps.size() - 1) - this.timestamps.get(0);
                getView().setPhoneVerified(delta < 5 * 60 * 1000);
            }
        }
    }

    /**
     * Handles the phone check; the result body is never read, only success or failure matters.
     */
    private class CheckPhoneCallback<T> extends ParsedCallback<ApiResult<T>> {

        @Override
        public void onStart() {
            // false makes the loading dialog non-cancelable while the check runs.
            getView().showLoading(context.getString(R.string.account_check_phone), false);
        }

        @Override
        public void onResponse(ApiResult<T> result) {
            getView().hideLoading();
            getView().openCheckCode();
        }

        @Override
        public void onFailure(int errorNo, String strMsg, String rawData) {
            getView().hideLoading();
            // The raw response body is passed to the view as the message text.
            getView().showMessage(rawData);
        }

        @Override
        public boolean shouldShowToast() {
            return false;
        }
    }
}
