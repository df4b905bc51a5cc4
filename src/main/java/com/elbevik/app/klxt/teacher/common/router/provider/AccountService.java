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

    /** 跳转个人中心 */
    void launchAccountCenter(Context ctx);

    /** 获取用户信息Fragment */
    Fragment getAccountFragment();

    /** 退出登录 */
    void logout(Context ctx);

}
