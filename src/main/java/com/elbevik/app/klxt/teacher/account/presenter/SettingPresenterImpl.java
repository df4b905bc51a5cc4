/*
 * Backs the settings screen. On init it subscribes to RxBus event code 1 with a Boolean on the
 * main thread and forwards a true value to the view's onLogoutEvent. onDestroy unregisters that
 * subscription, so each init is paired with an onDestroy. Update checks go to the CommonApi
 * singleton together with the activity. Cache-size loading and cache clearing each run as a
 * TaskExecutor BackgroundTask and report to the view in onPostExecute.
 */
package com.elbevik.app.klxt.teacher.account.presenter;

import android.app.Activity;
import android.content.Context;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.api.CommonApi;
import com.elbevik.app.klxt.teacher.common.util.MediaFileUtils;
import com.elbevik.app.library.rxbus.ResultCallback;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.rxbus.ThreadMode;
import com.elbevik.app.library.support.task.BackgroundTask;
import com.elbevik.app.library.support.task.TaskExecutor;
import com.elbevik.app.library.support.util.glide.GlideManager;

public class SettingPresenterImpl extends BasePresenter<SettingContract.SettingView> implements SettingContract.SettingPresenter {

    private Activity activity;
    private CommonApi commonConfig;

    public SettingPresenterImpl(SettingContract.SettingView view, Activity activity,String version) {
        super(view);
        this.activity = activity;
        this.commonConfig = CommonApi.getInstance();
    }

    @Override
    public void init() {
        subscribeEvents();
    }

    private void subscribeEvents() {
        // 1: 退出登录事件
        RxBus.getInstance().subscribe(this, 1, ThreadMode.MAIN, Boolean.class, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean isLogout) throws Exception {
                // Only true reaches the view; a false event is ignored.
                if (isLogout) {
                    getView().onLogoutEvent();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.getInstance().unregister(this);
    }

    @Override
    public void checkAppUpdate() {
        commonConfig.checkAppUpdate(activity, true);
    }

    @Override
    public void loadCacheSize() {
        TaskExecutor.getInstance().execute(new BackgroundTask<String>() {
            @Override
            public String doInBackground() {
                // The size text is computed in doInBackground from the activity as context and
                // passed unchanged through onPostExecute to the view.
                return getCacheSize();
            }

            public String getCacheSize() {
                Context context = activity;
                String size = MediaFileUtils.getCacheSizeText(context);
                return size;
            }

            @Override
            public void onPostExecute(String object) {
                showCacheSize(object);
            }

            public void showCacheSize(String cacheSize) {
                getView().showCacheSize(cacheSize);
            }
        });
    }

    @Override
    public void clearCache() {
        TaskExecutor.getInstance().execute(new BackgroundTask<Boolean>() {
            @Override
            public Boolean doInBackground() {
                return clearCacheData();
            }

            // Clears GlideManager's cache first, then deletes all media for the activity, and
            // returns true regardless.
            public Boolean clearCacheData() {
                GlideManager.clearCache(activity);
                MediaFileUtils.deleteAllMedia(activity);

                return true;
            }

            @Override
            public void onPostExecute(Boolean object) {
                notifyCacheCleared(object);
            }

            // The Boolean result is not passed on; the view receives only onCacheCleared.
            public void notifyCacheCleared(Boolean result) {
                getView().onCacheCleared();
            }
        });
    }
}
