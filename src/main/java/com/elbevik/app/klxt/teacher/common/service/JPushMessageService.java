package com.elbevik.app.klxt.teacher.common.service;

import cn.jpush.android.service.JCommonService;

/**
 * <pre>
 *      desc    : 极光推送通用服务
 * </pre>
 */
public class JPushMessageService extends JCommonService {

}
