package com.elbevik.app.component.share.listener;

import com.elbevik.app.component.share.platform.SharePlatform;

/**
 * <p/>
 * 分享监听器
 */
public interface ShareListener {


    /**
     * 分享面板上选中了一个平台；监听器用 ShareManager.share(progress) 开始分享
     *
     * @param progress 所选平台的值（SharePlatform.getValue()）
     */
    void onProgress(int progress);

    /**
     * 分享成功
     */
    void onSuccess(SharePlatform platform);

    /**
     * 分享失败
     */
    void onError(SharePlatform platform);

    /**
     * 用户取消分享
     */
    void onCancel(SharePlatform platform);

}
