/*
 * Drives a two-step verification used to find accounts: a submit with no code sends one, and a
 * later submit carrying the code checks it and fetches the matching users. request.from selects
 * which pair of API calls is used. Each call gets a Callback tagged with a request code. That code
 * decides the loading text, the failure message, and how the result value is cast and passed to
 * the view. Loading is always hidden before any message or result.
 */
package com.elbevik.app.klxt.teacher.account.findpwd.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.api.AccountApi;
import com.elbevik.app.klxt.teacher.account.findpwd.model.FindPwdRequest;
import com.elbevik.app.klxt.teacher.account.model.SSTUserInfo;
import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;

import java.util.ArrayList;

public class FindUserPresenter extends BasePresenter<FindUserContract.View> implements FindUserContract.Presenter {

    private Context context;
    private AccountApi accountModel;


    public FindUserPresenter(FindUserContract.View view, Context context) {
        super(view);
        this.context = context;
        this.accountModel = new AccountApi();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void init() {
    }

    @Override
    public void submit(FindPwdRequest request) {
        // From 0 uses the forget-password SMS calls (codes 144 then 312); from 1 uses the
        // verification-code calls (321 then 313). For example, from 1 with mobile set and
        // verfyCode empty sends a code; the same request with verfyCode filled fetches the SST
        // user list. Other from values do nothing.
        switch (request.from) {
            case 0:
                if (TextUtils.isEmpty(request.verfyCode)) {
                    accountModel.sendForgetPassSms(tag, request.mobile,
                            "forgetpass", new Callback(144));
                } else {
                    accountModel.checkForgetPassRandCode(tag, request.mobile,
                            request.verfyCode, "sstteacher", new Callback(312));
                }
                break;
            case 1:
                if (TextUtils.isEmpty(request.verfyCode)) {
                    accountModel.sendVerificationCode(tag, request.mobile,
                            new Callback(321));
                } else {
                    accountModel.getVerificationUserList(tag, request.mobile,
                            request.verfyCode, new Callback(313));
                }
                break;
            default:
                break;
        }
    }

    class Callback<T> extends ParsedCallback {
        // 144/321: code sent, 312/313: code checked and users looked up
        private int requestCode;

        public Callback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onResponse(Object result) {
            onSuccessResult((ApiResult) result);
        }

        @Override
        public void onStart() {
            // Codes outside the four known ones show no loading text.
            switch (requestCode) {
                case 144:
                case 321:
                    getView().showLoading(
                            context.getResources().getString(R.string.account_send_code_loading));
                    break;
                case 312:
                case 313:
                    getView().showLoading(
                            context.getResources().getString(R.string.account_check_code_loading));
                    break;
            }
        }

        @Override
        public void onFailure(int errorNo, String status, String strMsg) {
            getView().hideLoading();
            // For 312, 313 and 321, a local string replaces an empty server message; 144 shows
            // strMsg as given, even when empty.
            switch (requestCode) {
                case 312:
                    getView().showMessage(ToastUtil.ToastType.ERROR,
                            TextUtils.isEmpty(strMsg) ? context.getString(R.string.account_no_find_users) : strMsg);
                    break;
                case 144:
                    getView().showMessage(ToastUtil.ToastType.ERROR, strMsg);
                    break;
                case 321:
                    getView().showMessage(ToastUtil.ToastType.ERROR,
                            TextUtils.isEmpty(strMsg) ? context.getString(R.string.account_send_sms_fail) : strMsg);
                    break;
                case 313:
                    getView().showMessage(ToastUtil.ToastType.ERROR,
                            TextUtils.isEmpty(strMsg) ? context.getString(R.string.account_no_find_users) : strMsg);
                    break;
            }
        }

        @Override
        public boolean shouldShowToast() {
            return false;
        }

        public void onSuccessResult(ApiResult<T> result) {
            getView().hideLoading();
            switch (requestCode) {
                case 312:
                    try {
                        // Generic element types are erased, so at runtime this cast only checks
                        // for ArrayList. Any exception is caught below and only logged, which
                        // leaves the view with loading hidden and nothing shown.
                        ArrayList<UserInfo> userInfoList = (ArrayList<UserInfo>) result.getValue();

                        // A null list and an empty list both end in a warning; an empty list is
                        // never passed to the view.
                        if (userInfoList == null || userInfoList.size() <= 0) {
                            getView().showMessage(
                                    ToastUtil.ToastType.WARNING,
                                    context.getString(R.string.account_no_find_users));
                        } else {
                            getView().showMatchedUsers(userInfoList);
                        }
                    } catch (Exception e) {
                        Log.d(tag, Log.getStackTraceString(e));
                    }
                    break;
                case 144:
                case 321:
                    try {
                        // The success message is shown before the value is cast, so if the cast
                        // fails the user still sees success but showToken is never called.
                        getView().showMessage(ToastUtil.ToastType.SUCCESS,
                                context.getString(R.string.account_send_sms_success));
                        String token = (String) result.getValue();
                        getView().showToken(token);
                    } catch (Exception e) {
                        Log.d(tag, Log.getStackTraceString(e));
                    }
                    break;
                case 313:
                    try {
                        // Same handling as 312, but with SSTUserInfo elements and showSstUsers.
                        ArrayList<SSTUserInfo> userInfoList = (ArrayList<SSTUserInfo>) result.getValue();

                        if (userInfoList == null || userInfoList.size() <= 0) {
                            getView().showMessage(
                                    ToastUtil.ToastType.WARNING,
                                    context.getString(R.string.account_no_find_users));
                        } else {
                            getView().showSstUsers(userInfoList);
                        }
                    } catch (Exception e) {
                        Log.d(tag, Log.getStackTraceString(e));
                    }
                    break;
            }
        }
    }
}
