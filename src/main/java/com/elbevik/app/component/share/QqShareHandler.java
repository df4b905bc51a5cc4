package com.elbevik.app.component.share;

import com.elbevik.app.component.share.request.ShareRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class QqShareHandler extends ShareHandler {
    public QqShareHandler(ShareRequest request) {
        super(request);
    }

    @Override
    void doShare() {
        // Shares the media from share. A null listener means nothing is reported.
        shareAction.setPlatform(SHARE_MEDIA.QQ).setCallback(listener).share();
    }

}
