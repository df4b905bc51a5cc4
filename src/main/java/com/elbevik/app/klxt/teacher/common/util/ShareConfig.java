/*
 * Lazily creates a single instance that builds a ShareInfo for the share component. The
 * ShareInfo's text and URL fields carry configuration values, not share content. buildConfig
 * returns a new object on each call.
 */
package com.elbevik.app.klxt.teacher.common.util;

import com.elbevik.app.component.share.model.ShareInfo;
import com.elbevik.app.library.support.util.ContextHolder;

/**
 * Description: 分享配置
 *
 */
public class ShareConfig {
    public static ShareConfig getInstance() {
        return ShareConfig.InstanceHolder.INSTANCE;
    }

    private ShareConfig () {
    }

    /**
     * The holder class loads on the first getInstance call, so creation is lazy and thread-safe
     * through JVM class initialization.
     */
    private static class InstanceHolder {
        private static final ShareConfig INSTANCE = new ShareConfig();
    }

    public ShareInfo buildConfig() {
        ShareInfo shareInfo = new ShareInfo();

        // Fields are filled by position, not by meaning. The package name goes in the title,
        // getWxAppId and getAppId fill the image and audio URL slots, and the other slots hold
        // fixed strings.
        shareInfo.setTitle(ContextHolder.getContext().getPackageName());
        shareInfo.setContent("YOUR_UMENG_APP_KEY");
        shareInfo.setImageUrl(getWxAppId());
        shareInfo.setTargetUrl("YOUR_WX_APP_SECRET");
        shareInfo.setAudioUrl(getAppId());
        shareInfo.setVideoUrl("YOUR_APP_SECRET");
        shareInfo.setThumbUrl("YOUR_TENCENT_SCHEME");

        // Shows the title and content and hides the image.
        shareInfo.setTitleVisible(true);
        shareInfo.setContentVisible(true);
        shareInfo.setImageVisible(false);

        return shareInfo;
    }

    public String getWxAppId() {
        return "YOUR_WX_APP_ID";
    }

    public String getAppId() {
        return "YOUR_APP_ID";
    }
}
