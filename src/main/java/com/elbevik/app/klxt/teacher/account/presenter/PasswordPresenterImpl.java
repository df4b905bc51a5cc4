/*
 * Changes a user's password by passing the new and old password, user id and isBak flag to
 * AccountApi.resetUserPassword under the presenter's tag. A nested callback drives the view. On
 * start it shows a loading dialog with the updating text. On failure it hides the dialog and shows
 * an error message. On response it hides the dialog, shows a success message and calls
 * onPasswordUpdated.
 */
package com.elbevik.app.klxt.teacher.account.presenter;

import android.content.Context;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.api.AccountApi;
import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;

/**
 * 修改密码
 */

public class PasswordPresenterImpl extends BasePresenter<PasswordContract.PasswordView> implements PasswordContract.PasswordPresenter {

    private Context context;
    private AccountApi accountApi;

    public PasswordPresenterImpl(PasswordContract.PasswordView view, Context context) {
        super(view);
        this.context = context;
        this.accountApi = new AccountApi();
    }

    @Override
    public void init() {
    }

    @Override
    public void updatePassword(String newPassword,
                               String oldPassword,
                               String userId,
                               int isBak) {
        // Arguments go through unchanged in the order given, and each call gets its own callback
        // instance.
        this.accountApi.resetUserPassword(tag, newPassword, oldPassword, userId, isBak, new PasswordUpdateCallback());
    }

    //region ==============CallbackEntity==============

    class PasswordUpdateCallback extends ParsedCallback {

        @Override
        public void onResponse(Object result) {
            // Any response that reaches onResponse counts as success, and the result is cast to
            // ApiResult without its value being read.
            onUpdateSuccess((ApiResult) result);
        }

        @Override
        public void onStart() {
            getView().showLoading(context.getResources().getString(R.string.common_updating));
        }

        @Override
        public void onFailure(int errorType,
                              String errorMessage,
                              String errorDetail) {
            getView().hideLoading();
            getView().showMessage(ToastUtil.ToastType.ERROR, context.getString(R.string.account_update_password_error));
        }

        public void onUpdateSuccess(ApiResult<String> result) {
            getView().hideLoading();
            getView().showMessage(ToastUtil.ToastType.SUCCESS, context.getString(R.string.common_update_success));
            getView().onPasswordUpdated();
        }

        @Override
        public boolean shouldShowToast() {
            // Returns false, and the messages the user sees come from onFailure and
            // onUpdateSuccess above.
            return false;
        }
    }

    //endregion
}
