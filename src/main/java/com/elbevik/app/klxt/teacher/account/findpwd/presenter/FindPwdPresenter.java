/*
 * Sends a password change to the account API and turns the callback's phases into view updates.
 * submit picks the API call from request.from. A Callback built around the same request branches
 * on that value again at start, failure and success, so only from values 0 and 1 ever reach the
 * view. The view sees loading on start, hides it on either outcome, and gets onDone only after
 * success.
 */
package com.elbevik.app.klxt.teacher.account.findpwd.presenter;

import android.content.Context;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.api.AccountApi;
import com.elbevik.app.klxt.teacher.account.findpwd.model.FindPwdRequest;
import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;

public class FindPwdPresenter extends BasePresenter<FindPwdContract.View> implements FindPwdContract.Presenter {

    private Context context;
    private AccountApi accountModel;

    public FindPwdPresenter(FindPwdContract.View view, Context context) {
        super(view);
        this.context = context;
        this.accountModel = new AccountApi();
    }

    @Override
    public void init() {
    }

    @Override
    public void submit(FindPwdRequest request) {
        // Value 0 calls resetUserPassword with the backup flag and an empty string as its third
        // argument; 1 calls updateUserPassword with the mobile and code. Any other value sends
        // nothing and creates no callback, so the view gets no loading, message or onDone.
        switch (request.from) {
            case 0:
                accountModel.resetUserPassword(tag,
                        request.pass, "", request.userId, request.isbak,
                        new Callback(request));
                break;
            case 1:
                accountModel.updateUserPassword(tag, request.pass, request.userId, request.userAccountType,
                        request.mobile, request.verfyCode,
                        new Callback(request));
                break;
            default:
                break;
        }
    }

    class Callback extends ParsedCallback {

        /**
         * Kept so each callback phase branches on the same from value that chose the API call.
         */
        private FindPwdRequest request;

        public Callback(FindPwdRequest request) {
            this.request = request;
        }

        @Override
        public void onResponse(Object result) {
            // A result that is not an ApiResult throws ClassCastException here.
            onSuccessResult((ApiResult) result);
        }

        @Override
        public void onStart() {
            switch (request.from) {
                case 0:
                case 1:
                    getView().showLoading(
                            context.getResources().getString(R.string.common_updating));
                default:
                    break;
            }
        }

        @Override
        public void onFailure(int errorNo, String status, String strMsg) {
            // Loading is hidden before any message. The server's strMsg is ignored and a fixed
            // error text is shown instead.
            getView().hideLoading();
            switch (request.from) {
                case 0:
                case 1:
                    getView().showMessage(
                            ToastUtil.ToastType.ERROR,
                            context.getString(R.string.common_update_error));
                    break;
                default:
                    break;
            }
        }

        @Override
        public boolean shouldShowToast() {
            return false;
        }

        /**
         * The value inside result is never read; only completion matters, and onDone follows the
         * success message.
         */
        public void onSuccessResult(ApiResult<String> result) {
            getView().hideLoading();
            switch (request.from) {
                case 0:
                case 1:
                    getView().showMessage(ToastUtil.ToastType.SUCCESS,
                            context.getString(R.string.common_update_success));
                    getView().onDone();
                    break;
                default:
                    break;
            }
        }

    }
}
