/*
 * Lists the stages of the login flow that LoginBasePresenter implements: sending the request,
 * sorting the returned users, confirming one user, binding push, saving the user and reporting
 * results.
 */
package com.elbevik.app.klxt.teacher.account.login.presenter;

import android.content.Context;

import com.elbevik.app.klxt.teacher.account.login.model.LoginMessage;
import com.elbevik.app.klxt.teacher.account.login.model.LoginRequest;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.library.base.mvp.MvpBase;

import java.util.ArrayList;

/**
 * onMessage is the single exit for outcomes; the other stages report through it rather than
 * calling the view directly.
 */
public interface LoginPresenterContract extends MvpBase.MvpPresenter {

    /**
     * 处理消息
     *
     * @param message
     */
    void onMessage(LoginMessage message);

    /**
     * 保存用户信息
     *
     * @param context
     * @param user
     */
    void saveUserInfo(Context context, UserInfo user);

    /**
     * 绑定推送
     *
     * @param context
     * @param persist
     * @param registrationId
     */
    void bindPush(Context context, UserInfo persist, String registrationId);

    /**
     * 登录请求
     *
     * @param request
     */
    void login(LoginRequest request);

    /**
     * 处理用户列表
     *
     * @param request  原始登录请求
     * @param userList
     */
    void handleUserList(LoginRequest request, ArrayList<UserInfo> userList);

    /**
     * 使用单个用户登录
     *
     * @param request 原始登录请求
     * @param user
     */
    void loginWithUser(LoginRequest request, UserInfo user);
}
