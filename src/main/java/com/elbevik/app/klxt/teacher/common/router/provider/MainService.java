package com.elbevik.app.klxt.teacher.common.router.provider;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * <pre>
 *      desc    : 主页面提供的服务
 * </pre>
 */
public interface MainService extends IProvider {

    /** 开始作业模块的轮询 */
    void startHomeworkPolling(Context ctx);

    /** 跳转主页（指定Tab） */
    void launchMainWithExtras(Context ctx, Bundle extras, int requestCode);

    /** 启动游戏 */
    void startGame(Activity activity, String param, int gameType);

    /** 主页面Activity类 */
    Class getMainActivityClass();

}
