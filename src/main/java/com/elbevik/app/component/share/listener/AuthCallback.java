/*
 * Receives the steps of a third-party login: start, error and cancel are shared by all platforms,
 * while completion has one method per platform, each given profile fields as a map.
 */
package com.elbevik.app.component.share.listener;

import java.util.Map;

public interface AuthCallback {

    /**
     * 开始授权
     */
    void onStart();

    /**
     * 授权错误
     */
    void onError(Throwable t);

    /**
     * QQ 登录完成，map 为平台返回的用户资料
     */
    void onQqComplete(Map<String, String> result);

    /**
     * 取消授权
     */
    void onCancel();


    /**
     * 微信登录完成，map 为平台返回的用户资料
     */
    void onWeixinComplete(Map<String, String> info);

    /**
     * 新浪微博登录完成，map 为平台返回的用户资料
     */
    void onSinaComplete(Map<String, String> info);
}
