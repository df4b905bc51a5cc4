/*
 * Holds the account module's constants: the local database name and version, an error code, a page
 * size, numeric request tags, numeric source and option values, and the string sources sent with
 * verification-code requests.
 */
package com.elbevik.app.klxt.teacher.account.constants;

public class AccountConfig {

    // 数据库名称
    public static final String DB_NAME = "klxt_teacher_account.db";

    // 数据库版本
    public static final int DB_VERSION = 20210428;

    public static final int ERROR_CODE = -4;

    public static final int PAGE_SIZE = 20;

    /**
     * REQUEST_GET_USER_INFO and REQUEST_UPDATE_USER_INFO serve as request-type tags in ProfilePresenterImpl; the other codes
     * are only declared here.
     */
    public static final int CODE_144 = 144;

    public static final int CODE_146 = 146;

    public static final int REQUEST_GET_USER_INFO = 310;

    public static final int REQUEST_UPDATE_USER_INFO = 311;

    public static final int CODE_312 = 312;

    public static final int CODE_313 = 313;

    public static final int CODE_321 = 321;

    public static final int CODE_324 = 324;

    /**
     * SOURCE_DEFAULT shares the value 0 with SOURCE_NONE below, so the two cannot be told apart by
     * value.
     */
    public static final int SOURCE_DEFAULT = 0;
    public static final int SOURCE_PHONE = 1;
    public static final int SOURCE_EMAIL = 2;

    public static final int OPTION_0 = 0;
    public static final int OPTION_1 = 1;

    // 发送验证码来源
    public static final String LOGIN_SOURCE = "login";
    public static final String FORGET_PASS_SOURCE = "forgetpass";

    public static final int SOURCE_NONE = 0;
    /**
     * SST_TEACHER_SOURCE is a string source, like LOGIN_SOURCE, and not one of the numeric SOURCE_
     * values.
     */
    public static final String SST_TEACHER_SOURCE = "sstteacher";
}
