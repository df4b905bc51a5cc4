package com.elbevik.app.klxt.teacher.common.router;

/**
 * <pre>
 *      desc    : 路由服务路径
 * </pre>
 */
public class ServicePaths {

    //工作面板(Main)
    public static final String MAIN = "/main/service";
    //作业(Homework)
    public static final String HOMEWORK = "/homework/service";
    //账户(Account)
    public static final String ACCOUNT = "/account/service";
    //消息(Message)
    public static final String MESSAGE = "/message/service";

}
