package com.elbevik.app.component.share;

import com.elbevik.app.component.share.request.ShareRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class WeixinCircleShareHandler extends ShareHandler {
    public WeixinCircleShareHandler(ShareRequest request) {
        super(request);
    }

    @Override
    void doShare() {
        // Sends only the media from share. Unlike the Qzone handler, it adds no text.
        shareAction
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .setCallback(listener)
                .share();
    }
}
