/*
 * Starts third-party login and login removal through the Umeng social SDK for QQ, WeChat and Sina
 * Weibo. Each public entry point passes a private type code to login or deleteOauth2, which map it
 * to a SHARE_MEDIA platform; any code other than 1 or 2 is treated as QQ. login asks the SDK for
 * the user's platform info and passes the SDK's start, completion, error and cancel events on to
 * the caller's AuthCallback. It picks the completion method by the same type code. No state is
 * kept between calls apart from the lazily created singleton.
 */
package com.elbevik.app.component.login;

import android.app.Activity;
import android.util.Log;

import com.elbevik.app.component.share.listener.AuthCallback;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class ThirdPlatformLoginUtil {

    private static final String TAG = "ThirdPlatformLoginUtil";

    /**
     * Volatile so that a thread reading a non-null value in the unlocked check sees a fully
     * constructed object.
     */
    private volatile static ThirdPlatformLoginUtil instance;

    private ThirdPlatformLoginUtil() {
    }

    /**
     * The first check skips the lock once the instance exists. The second check, inside the lock,
     * stops two threads that both saw null from each creating an instance.
     */
    public static ThirdPlatformLoginUtil getInstance() {
        if (instance == null) {
            synchronized (ThirdPlatformLoginUtil.class) {
                if (instance == null) {
                    instance = new ThirdPlatformLoginUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 登录平台类型，未知类型按 qq 处理
     */
    private static final int TYPE_QQ = 0;
    private static final int TYPE_WEIXIN = 1;
    private static final int TYPE_SINA = 2;

    /**
     * A fresh config is built and applied to the SDK on every call, so the forced-auth setting is
     * always in place before the info request.
     */
    private static void login(final Activity activity, final AuthCallback callback, final int type) {
        UMShareConfig config = new UMShareConfig();
        // 是否强制从第三方登录
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        umShareAPI.setShareConfig(config);
        // Type 0 gives QQ, 1 gives WeChat and 2 gives Sina. Any other value, for example 5, fails
        // all three tests and falls back to QQ.
        umShareAPI.getPlatformInfo(activity,
                type == TYPE_QQ ? SHARE_MEDIA.QQ :
                        type == TYPE_WEIXIN ? SHARE_MEDIA.WEIXIN :
                                type == TYPE_SINA ? SHARE_MEDIA.SINA : SHARE_MEDIA.QQ,
                new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        if (callback != null) {
                            callback.onStart();
                        }
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        if (callback != null) {
                            if (type == TYPE_QQ) {
                                callback.onQqComplete(map);
                            } else if (type == TYPE_WEIXIN) {
                                callback.onWeixinComplete(map);
                            } else if (type == TYPE_SINA) {
                                callback.onSinaComplete(map);
                            } else {
                                callback.onQqComplete(map);
                            }
                        }
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        // The SDK error code i is only logged; the callback receives only the
                        // throwable.
                        Log.d(TAG, "code:" + i + "  error" + throwable.getMessage());
                        if (callback != null) {
                            callback.onError(throwable);
                        }
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        if (callback != null) {
                            callback.onCancel();
                        }
                    }
                });
    }

    public static void loginByQq(Activity activity, AuthCallback callback) {
        login(activity, callback, TYPE_QQ);
    }

    public static void loginByWeixin(Activity activity, AuthCallback callback) {
        login(activity, callback, TYPE_WEIXIN);
    }

    public static void loginBySina(Activity activity, AuthCallback callback) {
        login(activity, callback, TYPE_SINA);
    }

    /**
     * Public but keyed by the private type codes. Only 0, 1 and 2 pick distinct platforms, and any
     * other value removes the QQ authorization. Nothing here observes the outcome.
     */
    public static void deleteOauth2(Activity activity, int type) {
        UMShareAPI umShareAPI = UMShareAPI.get(activity);
        umShareAPI.deleteOauth(activity,
                type == TYPE_QQ ? SHARE_MEDIA.QQ :
                        type == TYPE_WEIXIN ? SHARE_MEDIA.WEIXIN :
                                type == TYPE_SINA ? SHARE_MEDIA.SINA : SHARE_MEDIA.QQ,
                null
        );
    }

    public static void logoutQq(Activity activity) {
        deleteOauth2(activity, TYPE_QQ);
    }

    public static void logoutWeixin(Activity activity) {
        deleteOauth2(activity, TYPE_WEIXIN);
    }

    public static void logoutSina(Activity activity) {
        deleteOauth2(activity, TYPE_SINA);
    }

}
