/*
 * Names the server actions the account module calls as string constants, plus two page addresses
 * for the help page and the privacy agreement.
 */
package com.elbevik.app.klxt.teacher.account.constants;

public class ApiActions {

    // 登录
    public static final String LOGIN = "Login";

    /**
     * SST_LOGIN sits beside LOGIN as a second login action name.
     */
    public static final String SST_LOGIN = "SSTLogin";

    // 登录回调
    public static final String LOGIN_CALLBACK = "LoginCallBack";

    // 发送验证码
    public static final String SEND_VERIFICATION_CODE = "SendVerificationCode";

    // 获取验证用户列表
    public static final String GET_VERIFICATION_USER_LIST = "GetVerificationUserList";

    // 修改用户密码
    public static final String UPDATE_USER_PASSWORD = "UpdateUserPassword";

    // 忘记密码发送短信
    public static final String FORGET_PASS_SEND_SMS = "ForgetPassSendSms";

    // 忘记密码检查验证码
    public static final String FORGET_PASS_CHECK_RAND_CODE = "ForgetPassCheckRandCode";

    // 重设用户密码
    public static final String RESET_USER_PASSWORD = "ResetUserPassword";

    // 验证手机号
    public static final String VALIDATE_CELLPHONE = "ValidateCellphone";

    // 获取HJY列表
    public static final String GET_HJY_LIST = "GetHJYList";

    // 检查扫描的二维码
    public static final String CHECK_SCAN_QR_CODE = "CheckScanQRCode";

    // 获取用户信息
    public static final String GET_USER_INFO = "GetUserInfo";

    // 更新用户信息
    public static final String UPDATE_USER_INFO = "UpdateUserInfo";

    /**
     * Unlike the constants above, these two hold full page addresses rather than action names.
     */
    public static final String APP_HELP_URL = "http://www.app.example/help.htm";

    public static final String PRIVACY_AGREEMENT_URL = "https://www.app.example/privacy.html";
}
