/*
 * Sends the media attached by share to WeChat using the SDK platform WEIXIN, and reports through
 * the wrapped listener when the request had one.
 */
package com.elbevik.app.component.share;

import com.elbevik.app.component.share.request.ShareRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WeixinShareHandler extends ShareHandler {
    public WeixinShareHandler(ShareRequest request) {
        super(request);
    }

    @Override
    void doShare() {
        shareAction
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .setCallback(listener)
                .share();
    }

}
