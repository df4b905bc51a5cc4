package com.elbevik.app.component.share.listener;

import com.elbevik.app.component.share.platform.SharePlatform;

/**
 * <p/>
 * 分享监听器
 */
public interface ShareListener {


    /**
     * 开始分享
     */
    void onStart(SharePlatform platform);

    /**
     * 正在分享
     *
     * @param progress 进度
     */
    void onProgress(int progress);

    /**
     * 分享成功
     */
    void onSuccess(SharePlatform platform);


    /**
     * 用户取消分享
     */
    void onCancel(SharePlatform platform);

}
