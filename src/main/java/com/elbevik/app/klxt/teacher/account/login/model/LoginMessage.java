/*
 * Bundles a login outcome code with an optional user, payload and originating request for the
 * presenters' onMessage.
 */
package com.elbevik.app.klxt.teacher.account.login.model;

import com.elbevik.app.klxt.teacher.common.model.UserInfo;

/**
 * Description: 用于传递 网络请求返回的结果 给UI共性处理的模型类
 */

public class LoginMessage {
    public int code;
    public UserInfo userInfo;
    public Object data;
    public LoginRequest request;
}
