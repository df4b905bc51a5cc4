package com.elbevik.app.component.share;

import com.elbevik.app.component.share.request.ShareRequest;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class QzoneShareHandler extends ShareHandler {
    public QzoneShareHandler(ShareRequest request) {
        super(request);
    }

    @Override
    void doShare() {
        // Text and URL are joined by one space. Content must already be set by share.
        shareAction
                .setPlatform(SHARE_MEDIA.QZONE)
                .setCallback(listener)
                .withText(content.getText() + " " + content.getUrl())
                .share();
    }
}
