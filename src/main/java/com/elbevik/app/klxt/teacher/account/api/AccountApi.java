/*
 * Client calls for account features: login variants, password recovery and reset, verification
 * codes, reading and updating the profile, the HJY list, QR login checks, activity links and phone
 * validation. Each method builds a fastjson JSONObject of request parameters and names a server
 * event. It passes both to BaseApi's requestEvent or requestEventRoute, together with a Gson
 * TypeToken for the expected ApiResult shape and the caller's callback. The tag is passed through
 * unchanged on every call, and the anonymous TypeToken subclasses keep the full generic result
 * type available at runtime.
 */
package com.elbevik.app.klxt.teacher.account.api;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.reflect.TypeToken;
import com.elbevik.app.klxt.teacher.account.model.HjyInfo;
import com.elbevik.app.klxt.teacher.account.model.SSTUserInfo;
import com.elbevik.app.klxt.teacher.base.BaseApi;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;

import java.util.ArrayList;

public class AccountApi extends BaseApi {

    /**
     * Sends the credentials as given under username and pass, and the reply parses as a list of
     * UserInfo.
     */
    public void login(final String tag, final String username, final String pass,
                      final ParsedCallback<ApiResult<ArrayList<UserInfo>>> callback) {
        JSONObject params = new JSONObject();
        params.put("username", username);
        params.put("pass", pass);
        requestEvent(tag, "Login", params, new TypeToken<ApiResult<ArrayList<UserInfo>>>() {
                }, callback);
    }

    /**
     * Same parameters as login plus getUserType fixed to teacher, sent as the SSTLogin event.
     */
    public void sstLogin(final String tag, final String username, final String pass,
                         final ParsedCallback<ApiResult<ArrayList<UserInfo>>> callback) {
        JSONObject params = new JSONObject();
        params.put("username", username);
        params.put("pass", pass);
        params.put("getUserType", "teacher");
        requestEvent(tag, "SSTLogin", params, new TypeToken<ApiResult<ArrayList<UserInfo>>>() {
                }, callback);
    }

    /**
     * The type argument is sent under the key isBak rather than type.
     */
    public void loginCallBack(final String tag, String userId, int userType, int type,
                              final ParsedCallback<ApiResult<ArrayList<UserInfo>>> callback) {
        JSONObject params = new JSONObject();
        params.put("userId", userId);
        params.put("userType", userType);
        params.put("isBak", type);
        requestEvent(tag, "LoginCallBack", params, new TypeToken<ApiResult<ArrayList<UserInfo>>>() {
                }, callback);
    }

    /**
     * cmd is passed through as given, and the reply is a single string result.
     */
    public void sendForgetPassSms(final String tag, String phone, String cmd,
                                  final ParsedCallback<ApiResult<String>> callback) {
        JSONObject params = new JSONObject();
        params.put("phone", phone);
        params.put("cmd", cmd);
        requestEvent(tag, "ForgetPassSendSms", params, new TypeToken<ApiResult<String>>() {
                }, callback);
    }

    /**
     * getuser is fixed at 1 and the caller supplies getUserType; the reply parses as a UserInfo
     * list.
     */
    public void checkForgetPassRandCode(final String tag, String phone, String code, String getUserType,
                                        final ParsedCallback<ApiResult<ArrayList<UserInfo>>> callback) {
        JSONObject params = new JSONObject();
        params.put("phone", phone);
        params.put("code", code);
        params.put("getuser", 1);
        params.put("getUserType", getUserType);
        requestEvent(tag, "ForgetPassCheckRandCode", params, new TypeToken<ApiResult<ArrayList<UserInfo>>>() {
                }, callback);
    }

    /**
     * cmd is fixed to UserId, and type goes under the lowercase key isbak, unlike isBak in
     * loginCallBack.
     */
    public void resetUserPassword(String tag, String pass, String oldPass, String userId, int type,
                                  final ParsedCallback<ApiResult<String>> callback) {
        JSONObject params = new JSONObject();
        params.put("pass", pass);
        params.put("oldPass", oldPass);
        params.put("cmd", "UserId");
        params.put("userId", userId);
        params.put("isbak", type);
        requestEvent(tag, "ResetUserPassword", params, new TypeToken<ApiResult<String>>() {
                }, callback);
    }

    /**
     * This call and the next two go through requestEventRoute with true, unlike the rest of the
     * class.
     */
    public void sendVerificationCode(final String tag, String tel, final ParsedCallback<ApiResult<String>> callback) {
        JSONObject params = new JSONObject();
        params.put("tel", tel);
        requestEventRoute(tag, true, "SendVerificationCode", params, new TypeToken<ApiResult<String>>() {
                }, callback);
    }

    /**
     * from is fixed to xteacher, and the reply parses as SSTUserInfo rather than UserInfo.
     */
    public void getVerificationUserList(final String tag, String tel, String code,
                                        final ParsedCallback<ApiResult<ArrayList<SSTUserInfo>>> callback) {
        JSONObject params = new JSONObject();
        params.put("tel", tel);
        params.put("code", code);
        params.put("from", "xteacher");
        requestEventRoute(tag, true, "GetVerificationUserList", params, new TypeToken<ApiResult<ArrayList<SSTUserInfo>>>() {
                }, callback);
    }

    /**
     * Sends the new pwd together with tel and code, with the account type under userAccountType.
     */
    public void updateUserPassword(final String tag, String pwd, String userId, int userAccountType, String tel,
                                   String code, final ParsedCallback<ApiResult<String>> callback) {
        JSONObject params = new JSONObject();
        params.put("pwd", pwd);
        params.put("userId", userId);
        params.put("userAccountType", userAccountType);
        params.put("tel", tel);
        params.put("code", code);
        requestEventRoute(tag, true, "UpdateUserPassword", params, new TypeToken<ApiResult<String>>() {
                }, callback);
    }

    /**
     * Takes no parameters, but an empty JSONObject is still sent.
     */
    public void getHjyList(final String tag, final ParsedCallback<ApiResult<ArrayList<HjyInfo>>> callback) {
        JSONObject params = new JSONObject();
        requestEvent(tag, "GetHJYList", params, new TypeToken<ApiResult<ArrayList<HjyInfo>>>() {
                }, callback);
    }

    /**
     * key is forwarded as given, and a successful reply parses as a UserInfo list.
     */
    public void checkScanQrCode(final String tag, String key,
                                final ParsedCallback<ApiResult<ArrayList<UserInfo>>> callback) {
        JSONObject params = new JSONObject();
        params.put("key", key);
        requestEvent(tag, "CheckScanQRCode", params, new TypeToken<ApiResult<ArrayList<UserInfo>>>() {
                }, callback);
    }

    /**
     * Unlike the login calls, the result is a single UserInfo rather than a list.
     */
    public void getUserInfo(String tag, String userId, ParsedCallback<ApiResult<UserInfo>> callback) {
        JSONObject params = new JSONObject();
        params.put("userId", userId);
        requestEvent(tag, "GetUserInfo", params, new TypeToken<ApiResult<UserInfo>>() {
                }, callback);
    }

    /**
     * userInfo must be non-null because its getters are called directly; the avatar goes under the
     * key avater and the grade comes from getUserGrede.
     */
    public void updateUserInfo(String tag, UserInfo userInfo, ParsedCallback<ApiResult<String>> callback) {
        JSONObject params = new JSONObject();
        params.put("userId", userInfo.getUserId());
        params.put("avater", userInfo.getAvatar());
        params.put("sex", userInfo.getSex());
        params.put("truename", userInfo.getTrueName());
        params.put("grade", userInfo.getUserGrede());
        requestEvent(tag, "UpdateUserInfo", params, new TypeToken<ApiResult<String>>() {
        }, callback);
    }

    /**
     * The user id is sent under lowercase userid here, unlike userId elsewhere, and the reply is a
     * string.
     */
    public void getActivityAuthorUrl(String tag, String userId, String appstr,
                                     final ParsedCallback<ApiResult<String>> callback) {
        JSONObject params = new JSONObject();
        params.put("userid", userId);
        params.put("appstr", appstr);
        requestEvent(tag, "GetActivityAuthorUrl", params, new TypeToken<ApiResult<String>>() {
                }, callback);
    }

    /**
     * Only the phone number is sent, and the outcome comes back as a string result.
     */
    public void validateCellphone(final String tag, String cellphone, final ParsedCallback<ApiResult<String>> callback) {
        JSONObject params = new JSONObject();
        params.put("cellphone", cellphone);
        requestEvent(tag, "ValidateCellphone", params, new TypeToken<ApiResult<String>>() {
                }, callback);
    }
}
