/*
 * Checks a scanned QR code uuid through AccountApi and reports the outcome to ScanLoginView.
 * ScanCallback shows loading when the request starts and hides it on both reply and failure. It
 * then shows the returned users, or a warning when none come back. Failures show a fixed error
 * string instead of the server's text.
 */
package com.elbevik.app.klxt.teacher.account.login.presenter;

import android.content.Context;
import android.util.Log;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.api.AccountApi;
import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;

import java.util.ArrayList;

/**
 * 扫码登入
 */

public class ScanLoginPresenter extends BasePresenter<ScanLoginContract.ScanLoginView> implements ScanLoginContract.ScanLoginActions {

    private Context context;
    private AccountApi accountApi;

    public ScanLoginPresenter(ScanLoginContract.ScanLoginView iView, Context context) {
        super(iView);
        this.context = context;
        accountApi = new AccountApi();
    }

    @Override
    public void init() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void scanLogin(String uuid) {
        // Each scan gets a new callback, and the presenter's tag is sent along with the request.
        accountApi.checkScanQrCode(tag, uuid, new ScanCallback());
    }

    class ScanCallback extends ParsedCallback<ApiResult<ArrayList<UserInfo>>> {

        @Override
        public void onStart() {
            getView().showLoading(context.getString(R.string.account_scan_login_loading));
        }

        @Override
        public void onResponse(ApiResult<ArrayList<UserInfo>> result) {
            getView().hideLoading();
            try {
                ArrayList<UserInfo> dataList = result.getValue();
                // Example: a null list or zero users shows the no-users warning and returns before
                // showUserList.
                if (dataList == null || dataList.size() <= 0) {
                    getView().showMessage(ToastUtil.ToastType.WARNING, context.getString(R.string.account_no_find_users));
                    return;
                }
                getView().showUserList(dataList);
            } catch (Exception e) {
                // Any exception from reading or showing the list is only logged, so the view gets
                // no message.
                Log.d(tag, Log.getStackTraceString(e));
            }
        }

        @Override
        public boolean shouldShowToast() {
            // Returns false; onFailure shows its own error message.
            return false;
        }

        @Override
        public void onFailure(int errorCode, String errorString, String raw) {
            // Neither the error code nor the error text is shown; the user sees the fixed
            // load-fail string.
            getView().hideLoading();
            getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.account_scan_login_load_fail));
        }
    }
}
