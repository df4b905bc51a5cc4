/*
 * Runs application startup in two phases on a lazily created singleton. initApp prepares MMKV,
 * moves old SharedPreferences data into it, and sets up networking and ARouter; initDeferred then
 * sets up components, crash reporting, video and speech. initDeferred must come after initApp,
 * because crash reporting reads the user id from MMKV through UserInfoStore. Neither phase calls
 * initJPush, so it has to be invoked separately.
 */
package com.elbevik.app.klxt.teacher.common.util;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elbevik.app.component.ComponentManager;
import com.elbevik.app.component.share.model.ShareInfo;
import com.elbevik.app.component.share.model.ShareInfoProvider;
import com.elbevik.app.klxt.teacher.common.AppConfig;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.library.network.api.ApiManager;
import com.elbevik.app.library.support.task.TaskExecutor;
import com.elbevik.app.library.support.util.SharedPrefUtil;
import com.elbevik.app.library.video.manager.VideoManager;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mmkv.MMKV;

/**
 * <p>
 * 应用初始化工具类，分为{@link AppInitializer#initApp(Application)}和
 * {@link AppInitializer#initDeferred(Application)}两个阶段。
 * </p>
 *
 */
public class AppInitializer {

    private static AppInitializer instance;

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        if (instance == null) {
            synchronized (AppInitializer.class) {
                if (instance == null) {
                    instance = new AppInitializer();
                }
            }
        }
        return instance;
    }

    public void initApp(final Application application) {
        try {
            // Class.forName initializes AsyncTask's static state on the thread that calls initApp;
            // a failure is only printed and startup continues.
            Class.forName("android.os.AsyncTask");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // MMKV must be initialized before the migration below or any UserInfoStore call reaches
        // defaultMMKV.
        MMKV.initialize(application);
        migrateSharedPreferences(application);
        initNetwork(application);
        initArouter(application);
    }

    public void initDeferred(final Application application) {
        initComponent(application);
        initCrashReport(application);
        initVideo(application);
        initSpeech(application);
    }

    private void initCrashReport(Application application) {
        // Crash reporting is registered only when AppConfig.isDebug() is false, and it tags
        // reports with the stored user id, which is "" before login.
        if (!AppConfig.isDebug()) {
            CrashReport.setIsDevelopmentDevice(application, AppConfig.isDebug());
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
            CrashReport.setUserId(UserInfoStore.getUserId(application));
            CrashReport.initCrashReport(application,
                    application.getString(R.string.bugly_appid), AppConfig.isDebug(), strategy);
        }
    }

    private void initNetwork(Application application) {
        ApiManager.getInstance().init(application, AppConfig.isDebug());
    }

    public void initVideo(Context applicationContext) {
        VideoManager.getInstance().init(applicationContext);
    }

    public void initJPush(Application application) {
        JPushInterface.setDebugMode(AppConfig.isDebug());
        JPushInterface.init(application);
        // JPush keeps at most the 15 latest notifications.
        JPushInterface.setLatestNotificationNumber(application, 15);
    }

    private void initComponent(Application application) {
        try {
            // The provider builds a fresh ShareInfo from ShareConfig on each request. Any
            // exception during component setup is printed and swallowed, so crash, video and
            // speech setup still run.
            ComponentManager.getInstance().init(application, new ShareInfoProvider() {
                @Override
                public ShareInfo getShareInfo() {
                    return ShareConfig.getInstance().buildConfig();
                }
            }, AppConfig.isDebug());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initSpeech(Application application) {
        try {
            Setting.setLocationEnable(false);
            // Location use is turned off before the speech utility is created from an "appid="
            // parameter built from the string resource.
            SpeechUtility.createUtility(application, "appid=" + application.getString(R.string.common_kdxf_app_id));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initArouter(Application application) {
        if (AppConfig.isDebug()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(application);
    }

    private void migrateSharedPreferences(Application application){
        // The migration is handed to TaskExecutor instead of running inline. It imports every
        // entry from the old preferences into the default MMKV and then clears the source with a
        // synchronous commit, so later launches import nothing and cannot overwrite newer MMKV
        // values with old ones.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final MMKV mmkv = MMKV.defaultMMKV();
                SharedPreferences src = SharedPrefUtil.getSharedPreferences(application);
                mmkv.importFromSharedPreferences(src);
                src.edit().clear().commit();
            }
        });
    }
}
