/*
 * Sets up the Umeng SDKs from a ShareInfoProvider. preInit only switches logging and
 * pre-initialises with the channel. init, called on the singleton, does a full init and configures
 * analytics. It then registers the WeChat, QQ and Sina share platforms whose flags are set. init
 * has no guard, so a second call repeats the whole setup.
 */
package com.elbevik.app.component;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.elbevik.app.component.share.model.ShareInfo;
import com.elbevik.app.component.share.model.ShareInfoProvider;
import com.leon.channel.helper.ChannelReaderUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

/**
 * 第三方 sdk 初始化的工具类
 * <p/>
 */
public final class ComponentManager {

    /**
     * Double-checked locking. The volatile field keeps other threads from seeing a partly built
     * instance.
     */
    private volatile static ComponentManager instance;

    /**
     * The constructor is private so that only getInstance creates the object.
     */
    private ComponentManager() {
    }

    /**
     * Creates the single instance lazily. The lock is taken only while the instance is still null.
     */
    public static ComponentManager getInstance() {
        if (instance == null) {
            // The second check inside the lock stops a thread that waited while another thread
            // created the instance from creating a second one.
            synchronized (ComponentManager.class) {
                if (instance == null) {
                    instance = new ComponentManager();
                }
            }
        }
        return instance;
    }

    /**
     * 预初始化当前 sdk 里使用的第三方组件
     *
     * @param appContext  application context
     * @param shareInfoProvider  share info provider
     * @param isDebug 是否是调试模式
     */
    public static void preInit(Context appContext, ShareInfoProvider shareInfoProvider, boolean isDebug) {
        // This method is static, unlike init, so it can run before the singleton exists. The
        // provider must return a non-null ShareInfo.
        ShareInfo shareInfo = shareInfoProvider.getShareInfo();
        //获取渠道信息
        String startValue = ChannelReaderUtil.getChannel(appContext);
        // A missing channel becomes an empty string, so UMConfigure always receives a non-null
        // channel.
        if (startValue == null) {
            startValue = "";
        }
        // Logging is set first so the setting is already in place when pre-initialisation runs.
        UMConfigure.setLogEnabled(isDebug);
        // Only the content value and the channel are passed here; there is no device type or push
        // secret.
        UMConfigure.preInit(appContext,
                shareInfo.getContent(),
                startValue);
    }

    /**
     * 初始化当前 sdk 里使用的第三方组件。
     * <p>
     * app application onCreate 直接调用此方法即可
     *
     * @param context          application
     * @param shareInfoProvider share info provider
     * @param isDebug         是否是调试模式
     */
    public void init(Application context, ShareInfoProvider shareInfoProvider, boolean isDebug) {
        // Every Umeng value below comes from this one ShareInfo.
        ShareInfo shareInfo = shareInfoProvider.getShareInfo();
        //获取渠道信息
        String startValue = ChannelReaderUtil.getChannel(context.getApplicationContext());
        if (startValue == null) {
            startValue = "";
        }
        /**
         * 初始化common库
         * UMConfigure.init调用顺序：第一个参数是上下文，
         * 第二个参数是AppKey，
         * 第三个参数是定义的渠道名称，
         * 第四个参数是设备类型，
         * 第五个参数是Push推送业务的secret
         */
        UMConfigure.setLogEnabled(isDebug);
        // The provider's content value goes in the AppKey position, and the push secret is left
        // empty.
        UMConfigure.init(context, shareInfo.getContent(), startValue, UMConfigure.DEVICE_TYPE_PHONE, "");

        /**
         * 设置页面收集模式
         */
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.LEGACY_MANUAL);

        // Session continuation interval in milliseconds, so 1000 is one second.
        MobclickAgent.setSessionContinueMillis(1000);

        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);

        //微信 appid appsecret
        //新浪微博 appkey appsecret
        //QQ和Qzone appid appkey
        //微信/新浪/qq登录
        UMShareAPI.get(context);

        // WeChat, QQ and Sina share one authority: package name plus ".appfileprovider". For
        // example, com.elbevik.app.component gives com.elbevik.app.component.appfileprovider. It must
        // match a FileProvider authority declared in the manifest.
        String fileProvider = context.getPackageName() + ".appfileprovider";

        //微信
        if (shareInfo.getTitleVisible()) {
            // WeChat is set up only when the share info's title-visible flag is true, and its two
            // values come from imageUrl and targetUrl. A platform whose flag is false gets no
            // configuration from this method at all.
            PlatformConfig.setWeixin(shareInfo.getImageUrl(), shareInfo.getTargetUrl());
            PlatformConfig.setWXFileProvider(fileProvider);
        }

        //QQ空间and qq
        if (shareInfo.getContentVisible()) {
            // QQ and Qzone follow the content-visible flag and take audioUrl and videoUrl.
            PlatformConfig.setQQZone(shareInfo.getAudioUrl(), shareInfo.getVideoUrl());
            PlatformConfig.setQQFileProvider(fileProvider);
        }

        // 新浪微博
        if (shareInfo.getImageVisible()) {
            // Sina follows the image-visible flag, and its first two values come from source and
            // tag.
            String url;
            // When no icon URL is given, this falls back to a fixed callback address. The chosen
            // value is passed as the Sina redirect URL.
            if (TextUtils.isEmpty(shareInfo.getIconUrl())) {
                // An empty icon URL and a null one both count as missing, because
                // TextUtils.isEmpty treats them alike.
                url = "http://sns.whalecloud.com/sina2/callback";
            } else {
                url = shareInfo.getIconUrl();
            }
            PlatformConfig.setSinaWeibo(shareInfo.getSource(), shareInfo.getTag(), url);
            PlatformConfig.setSinaFileProvider(fileProvider);
        }
    }

}
