/*
 * Callers create it with any Context, call bindToken once a push registration id is known, and
 * call pushBack for each arrived message. Both calls go through CommonApi with this class's TAG
 * and a LogCallback, so their outcome only reaches the log.
 */
package com.elbevik.app.klxt.teacher.common.mvp;

import android.content.Context;
import android.util.Log;

import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.List;

/**
 * Push work of the background data service: binds this device's push registration id to the
 * logged-in user (SetUserToken) and confirms to the server that a pushed message arrived
 * (SubmitPushValidate).
 */
public class PushBindPresenter {

    private static final String TAG = "PushBindPresenter";

    /**
     * The package id the server knows this app by; the login screens bind with the same value.
     */
    private static final String PACKAGE_ID = "-4";

    private final Context context;
    private final CommonApi commonApi;

    public PushBindPresenter(Context context) {
        // Keeps only the application context, so the presenter never holds a screen alive.
        this.context = context.getApplicationContext();
        this.commonApi = CommonApi.getInstance();
    }

    /**
     * Sends the registration id with the user's classes (comma-joined) to the server. Without a
     * logged-in user nothing is sent.
     */
    public void bindToken(String token) {
        UserInfo userInfo = UserInfoStore.getUserInfo(context);
        // The user is read from UserInfoStore at call time, so a bind after logout sends nothing.
        if (userInfo == null || StringUtils.isEmpty(userInfo.getUserId())) {
            return;
        }
        // Stays empty when the user has no classes, and the bind is still sent.
        String classCode = "";
        List<String> classList = userInfo.getClassList();
        if (classList != null && classList.size() > 0) {
            // Example: the classes ["C1", "C2"] give "C1,C2".
            classCode = StringUtils.join(classList, ",");
        }
        commonApi.setUserToken(TAG, userInfo, classCode, token, PACKAGE_ID, new LogCallback("SetUserToken"));
    }

    /**
     * Confirms the arrival of the pushed message msgId, sent at pushTime.
     */
    public void pushBack(String msgId, String pushTime) {
        commonApi.submitPushValidate(TAG, msgId, pushTime, new LogCallback("SubmitPushValidate"));
    }

    /**
     * Nothing is shown for these background calls; the outcome is only logged.
     */
    private static class LogCallback extends ParsedCallback<ApiResult<String>> {
        /**
         * Names the call in the log lines, as in "SetUserToken done: ...".
         */
        private final String cmd;

        LogCallback(String cmd) {
            this.cmd = cmd;
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResponse(ApiResult<String> result) {
            Log.d(TAG, cmd + " done: " + result);
        }

        @Override
        public void onFailure(int code, String msg, String error) {
            Log.d(TAG, cmd + " failed: " + code + " " + msg);
        }

        @Override
        public boolean shouldShowToast() {
            // Returns false so no toast is shown for these calls; their outcome goes only to the
            // log.
            return false;
        }
    }
}
