/*
 * Runs the teacher login flow and reports every outcome as a LoginMessage with a numeric code
 * passed to onMessage, which does nothing here. login sends the credentials to one of two account
 * endpoints, chosen by request.from, and handleUserList checks the returned user list. A single
 * valid user is confirmed through loginWithUser, whose success code (3003) leads on to
 * saveUserInfo and bindPush. The inner callbacks decide what to do by switching on an integer
 * stored when they are built. Most failure and end paths hide the view's loading state before
 * posting their code.
 */
package com.elbevik.app.klxt.teacher.account.login.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.elbevik.app.klxt.teacher.account.R;
import com.elbevik.app.klxt.teacher.account.api.AccountApi;
import com.elbevik.app.klxt.teacher.account.util.UserInfoCache;
import com.elbevik.app.klxt.teacher.account.login.model.LoginMessage;
import com.elbevik.app.klxt.teacher.account.login.model.LoginRequest;
import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.task.BackgroundTask;
import com.elbevik.app.library.support.task.TaskExecutor;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Description: 登录相关共性presenter
 */

public abstract class LoginBasePresenter<V extends BaseView> extends BasePresenter<V> implements
        LoginPresenterContract {
    // 账户相关请求
    public AccountApi accountService;

    /**
     * Shared instance from CommonApi.getInstance, used only by bindPush to send the push token.
     */
    private CommonApi commonService;

    /**
     * Each presenter builds its own AccountApi but reuses the shared CommonApi.
     */
    public LoginBasePresenter(V baseView) {
        super(baseView);
        accountService = new AccountApi();
        commonService = CommonApi.getInstance();
    }

    @Override
    public void login(LoginRequest request) {
        // Values 0 and 2 use the normal login and 1 uses sstLogin. Any other value sends no
        // request and posts no message. The callback keeps the request so handleUserList later
        // sees the same from, username and password.
        switch (request.from) {
            case 0:
            case 2:
                accountService.login(tag, request.username, request.password, new LoginCallback(request));
                break;
            case 1:
                accountService.sstLogin(tag, request.username, request.password, new LoginCallback(request));
                break;
            default:
                break;
        }
    }

    @Override
    public void handleUserList(LoginRequest request, ArrayList<UserInfo> userList) {
        // A null or empty list gives 1001. More than one user gives 3004 with the whole list as
        // data. Exactly one user is checked for its type first.
        if (userList == null || userList.size() == 0) {
            getView().hideLoading();
            onMessage(buildMessage(1001, null, null, null));
        } else if (userList.size() == 1) {
            UserInfo user = userList.get(0);
            if (!isValidUserType(user)) {
                getView().hideLoading();
                onMessage(buildMessage(1003, user, null, request));
            } else {
                // Only from 0 copies the typed username and password into the user, so
                // saveUserInfo stores them through getYhm and getMm. For other sources those
                // fields keep whatever the server returned.
                if (request.from == 0) {
                    user.setYhm(request.username);
                    user.setMm(request.password);
                }
                // 走单用户登录流程
                loginWithUser(request, user);
            }
        } else {
            getView().hideLoading();
            onMessage(buildMessage(3004, null, userList, request));
        }
    }

    /**
     * 使用单个用户登录
     *
     * @param user
     */
    @Override
    public void loginWithUser(LoginRequest request, UserInfo user) {
        // The server's response body is ignored. BindCallback code 324 turns success into 3003
        // (carrying the user and request) and failure into 1002.
        accountService.loginCallBack(tag, user.getUserId(), user.getUserType(), user.getFromBak(), new BindCallback<ArrayList<UserInfo>>(324, request, user));
    }

    /**
     * 保存用户信息
     *
     * @param context
     * @param user
     */
    @Override
    public void saveUserInfo(final Context context, final UserInfo user) {
        // Runs the storage writes on TaskExecutor rather than the calling thread. The result is
        // always true, and onPostExecute hides loading and then posts 3005.
        TaskExecutor.getInstance().execute(new BackgroundTask<Boolean>() {

            @Override
            public Boolean doInBackground() {
                UserInfoCache.saveLastLogin(context, user);
                UserInfoCache.saveNewVersion(context);

                UserInfoCache.saveCredentials(context, user.getYhm(), user.getMm());
                UserInfoStore.saveUserInfo(context, user);
                return true;
            }

            @Override
            public void onPostExecute(Boolean result) {
                getView().hideLoading();
                onMessage(buildMessage(3005, null, null, null));
            }
        });
    }

    @Override
    public void bindPush(final Context context, final UserInfo user, final String registrationId) {
        // Any exception thrown here is printed and swallowed, so the caller never sees a failure
        // from push binding.
        try {
            // Without a user id nothing is bound, and only a debug message from resources is
            // logged.
            if (user == null || TextUtils.isEmpty(user.getUserId())) {
                Log.d(tag, context.getString(R.string.account_no_bind_token));
                return;
            }
            if (JPushInterface.isPushStopped(context)) {
                JPushInterface.resumePush(context);
            }

            // With an empty registration id, only JPushInterface.init is called and no token
            // reaches the server.
            if (!TextUtils.isEmpty(registrationId)) {
                // This local tag hides the field of the same name. this.tag on the next call is
                // the request tag, while this one is the joined class list. For example, classes
                // ["A","B"] give "A,B", and a null or empty list gives "".
                String tag = "";
                List<String> classList = user.getClassList();
                if (classList != null && classList.size() > 0) {
                    tag = StringUtils.join(classList, ",");
                }
                // BindCallback code 146 ignores both success and failure, so this upload has no
                // visible result.
                commonService.setUserToken(this.tag, user, tag, registrationId, "-4", new BindCallback<String>(146, user));

                // LinkedHashSet keeps insertion order and drops duplicates. If the class string
                // equals the school code, only one tag is set.
                Set<String> tagSet = new LinkedHashSet<>();
                tagSet.add(tag);
                tagSet.add(user.getSchoolCode());
                // The integer arguments are JPush sequence numbers that tell apart the results of
                // these asynchronous calls.
                JPushInterface.setAlias(context, 1, user.getUserId());
                JPushInterface.setAlias(context, 2, user.getSchoolCode());
                JPushInterface.setTags(context,3,tagSet);
            } else {
                JPushInterface.init(context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Type 0 is the only rejected value, and handleUserList answers it with 1003.
     */
    public boolean isValidUserType(UserInfo user) {
        if (user.getUserType() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Fields not needed for a code are left null.
     */
    private LoginMessage buildMessage(int code, UserInfo user, Object data, LoginRequest request) {
        LoginMessage message = new LoginMessage();
        message.code = code;
        message.userInfo = user;
        message.data = data;
        message.request = request;
        return message;
    }

    @Override
    public void init() {
    }

    /**
     * A no-op here, so the posted codes have no effect unless a subclass overrides this.
     */
    @Override
    public void onMessage(LoginMessage message) {
    }

    private class LoginCallback extends ParsedCallback<ApiResult<ArrayList<UserInfo>>> {
        private int from;
        private LoginRequest request;

        public LoginCallback(LoginRequest request) {
            this.request = request;
            // from is copied once, so the switches below act on the source the request had when
            // the call began.
            this.from = request.from;
        }

        @Override
        public void onStart() {
            // Only from 0 and 1 post the start code 2002; from 2 starts silently.
            switch (from) {
                case 0:
                case 1:
                    LoginBasePresenter.this.onMessage(buildMessage(2002, null, null, null));
                    break;
            }
        }

        @Override
        public void onFailure(int errorNo, String strMsg, String rawData) {
            // The raw response text is passed as data with code 1002.
            switch (from) {
                case 0:
                case 1:
                case 2:
                    LoginBasePresenter.this.getView().hideLoading();
                    LoginBasePresenter.this.onMessage(buildMessage(1002, null, rawData, null));
                    break;
                case 146:
                    break;
            }
        }

        @Override
        public void onResponse(ApiResult<ArrayList<UserInfo>> result) {
            ArrayList<UserInfo> list = null;
            switch (from) {
                case 0:
                case 1:
                case 2:
                    // If getValue throws, the error is logged and list stays null, so
                    // handleUserList reports 1001.
                    try {
                        list = result.getValue();
                    } catch (Exception e) {
                        Log.d(tag, Log.getStackTraceString(e));
                    }
                    handleUserList(request, list);
                    break;
                case 146:
                    break;
            }
        }

        @Override
        public boolean shouldShowToast() {
            return false;
        }
    }

    /**
     * The code picks the behaviour: 324 for confirming a single user, 146 for the push token. The
     * two-argument constructor leaves request null.
     */
    private class BindCallback<T> extends ParsedCallback<ApiResult<T>> {
        private int code;
        private UserInfo userInfo;
        private LoginRequest request;

        public BindCallback(int code, UserInfo userInfo) {
            this.userInfo = userInfo;
            this.code = code;
        }

        public BindCallback(int code, LoginRequest request, UserInfo userInfo) {
            this.request = request;
            this.userInfo = userInfo;
            this.code = code;
        }

        @Override
        public void onFailure(int errorNo, String strMsg, String rawData) {
            switch (code) {
                case 324:
                    LoginBasePresenter.this.getView().hideLoading();
                    LoginBasePresenter.this.onMessage(buildMessage(1002, null, null, null));
                    break;
                case 146:
                    break;
            }
        }

        @Override
        public void onResponse(ApiResult<T> result) {
            switch (code) {
                // Unlike the failure branch, success does not hide loading here.
                case 324:
                    onMessage(buildMessage(3003, userInfo, null, request));
                    break;
                case 146:
                    break;
            }
        }

        @Override
        public void onStart() {
        }

        @Override
        public boolean shouldShowToast() {
            return false;
        }
    }
}
