/*
 * Serializable login input: the from value selects which login call runs, alongside username,
 * password and verifyCode.
 */
package com.elbevik.app.klxt.teacher.account.login.model;

import java.io.Serializable;

/**
 * Description: 登录请求参数类
 */

public class LoginRequest implements Serializable {
    /**
     * 登录方式，决定调用哪个登录接口
     */
    public int from;
    public String username;
    public String password;
    public String verifyCode;
}
