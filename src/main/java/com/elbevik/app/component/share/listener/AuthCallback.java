package com.elbevik.app.component.share.listener;

import java.util.Map;

/**
 * Every method must be implemented; the result and info maps carry whatever key-value pairs the
 * caller passes in.
 */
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
     * 网络请求的结果
     */
    void onResult(Map<String, String> result);

    /**
     * 取消授权
     */
    void onCancel();


    /**
     * 获取资料成功
     */
    void onUserInfo(Map<String, String> info);

    /**
     * 授权成功
     */
    void onAuthSuccess(Map<String, String> info);
}
