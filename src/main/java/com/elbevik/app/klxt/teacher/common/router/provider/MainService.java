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

    /** 跳转主页 */
    void launchMain(Context ctx);

    /** 跳转主页（指定Tab） */
    void launchMainWithExtras(Context ctx, Bundle extras, int requestCode);

    /** 跳转主页（指定Tab, 并设置请求码） */
    void launchMainForResult(Activity activity, String tab, int requestCode);

    /** 主页面Activity类 */
    Class getMainActivityClass();

}
