package com.elbevik.app.component.share.model;

/**
 * <p/>
 * 分享数据提供器
 */
public interface ShareInfoProvider {

    /**
     * 获取分享信息
     */
    ShareInfo getShareInfo();
}
