/*
 * Integer codes: a success value, and request codes that tag callbacks with the request they came
 * from.
 */
package com.elbevik.app.klxt.teacher.main.constants;

public class RequestCodes {

    public static final int SUCCESS = 1;
    public static final int REQUEST_CODE_SIGN = 0x93;//147
    //请求活动配置
    public static final int REQUEST_CODE_ACTIVITY_CONFIG = 0x94;//148

}
