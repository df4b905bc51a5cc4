/*
 * Carries the fields a password or user-lookup request sends; from selects which flow each
 * presenter runs.
 */
package com.elbevik.app.klxt.teacher.account.findpwd.model;

import java.io.Serializable;

public class FindPwdRequest implements Serializable {
    public String userId;

    public int from;

    public int isbak;
    public int userAccountType;
    public String mobile;
    public String verfyCode;
    public String pass;
}
