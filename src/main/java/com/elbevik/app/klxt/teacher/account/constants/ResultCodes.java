/*
 * Declares numeric status codes in three groups (1001–1003, 2002, 3003–3005) as constants named
 * after their own values.
 */
package com.elbevik.app.klxt.teacher.account.constants;

public class ResultCodes {

    public static final int STATUS_1001 = 1001;
    public static final int STATUS_1002 = 1002;
    public static final int STATUS_1003 = 1003;

    public static final int STATUS_2002 = 2002;

    public static final int STATUS_3003 = 3003;

    public static final int STATUS_3004 = 3004;

    public static final int STATUS_3005 = 3005;

}
