/*
 * Maps an integer platform value to the matching ShareHandler subclass by comparing it with the
 * SharePlatform values for WeChat, QQ, Qzone and WEIXIN_CIRCLE. Any other value yields null, which
 * ShareManager.share treats as doing nothing.
 */
package com.elbevik.app.component.share;

import com.elbevik.app.component.share.platform.SharePlatform;
import com.elbevik.app.component.share.request.ShareRequest;

public class ShareHandlerFactory {

    public static ShareHandler create(int platform, ShareRequest request) {
        if (platform == SharePlatform.WEIXIN.getValue()) {
            return new WeixinShareHandler(request);
        }
        if (platform == SharePlatform.QQ.getValue()) {
            return new QqShareHandler(request);
        }
        if (platform == SharePlatform.QZONE.getValue()) {
            return new QzoneShareHandler(request);
        }
        if (platform == SharePlatform.WEIXIN_CIRCLE.getValue()) {
            return new WeixinCircleShareHandler(request);
        }
        return null;
    }

}
