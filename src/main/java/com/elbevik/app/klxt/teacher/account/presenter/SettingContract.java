package com.elbevik.app.klxt.teacher.account.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;

/**
 * 设置
 */

public interface SettingContract {

    /**
     * Callbacks the settings screen implements for the presenter.
     */
    interface SettingView extends BaseView<SettingPresenterImpl> {

        /**
         * 是否登录
         */
        boolean isLoggedIn();

        /**
         * 退出事件
         */
        void onLogoutEvent();

        /**
         * 版本检查
         */
        void onVersionChecked();

        /**
         * 显示缓存大小
         */
        void showCacheSize(String cacheSize);

        /**
         * 缓存清除
         */
        void onCacheCleared();
    }

    /**
     * Settings actions: checking for an app update and loading and clearing the cache.
     */
    interface SettingPresenter {

        /**
         * 检查更新
         */
        void checkAppUpdate();

        /**
         * 加载缓存大小
         */
        void loadCacheSize();

        /**
         * 清除缓存
         */
        void clearCache();
    }
}
