package com.elbevik.app.klxt.teacher.common.router.provider;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * <pre>
 *      desc    : Message 模块对外提供的服务
 * </pre>
 */
public interface MessageService extends IProvider {

    //打开消息中心
    void openMessageCenter(Context ctx);

}
