package com.elbevik.app.klxt.teacher.common.router.provider;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * <pre>
 *      desc    : Account 模块提供服务
 * </pre>
 */
public interface AccountService extends IProvider {

    /** 跳转手机号登录 */
    void launchLogin(Context ctx);

    /** 获取用户信息Fragment */
    Fragment getAccountFragment();

    /** 跳转个人信息 */
    void openProfile(Context ctx);

}
