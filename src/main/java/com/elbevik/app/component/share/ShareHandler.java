/*
 * Turns a ShareRequest and its ShareContent into a configured Umeng ShareAction. The constructor
 * takes the request's activity for the action and its application context for image loading. If
 * the request has a ShareListener, the constructor wraps it in an SDK listener that reports
 * outcomes as SharePlatform values. share attaches one media object, chosen by the content's share
 * type, and stores the content for subclasses that read it when doShare sets the platform and
 * sends.
 */
package com.elbevik.app.component.share;

import android.content.Context;
import android.text.TextUtils;

import com.elbevik.app.component.share.listener.ShareListener;
import com.elbevik.app.component.share.platform.SharePlatform;
import com.elbevik.app.component.share.request.ShareContent;
import com.elbevik.app.component.share.request.ShareRequest;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.media.UMusic;

/**
 * Wraps one ShareAction. share must be called first to attach the media, then doShare in a
 * subclass sets the platform and sends.
 */
public abstract class ShareHandler {

    /**
     * 友盟分享聚合库提供
     */
    final ShareAction shareAction;
    /**
     * Set by share and null until then. A later share with null leaves the earlier value in place.
     */
    ShareContent content;
    /**
     * Null when the request had no listener. Subclasses pass it to setCallback as it is.
     */
    UMShareListener listener;
    private Context context;

    /**
     * request.getActivity() must be non-null, because it is dereferenced to get the application
     * context.
     */
    public ShareHandler(ShareRequest request) {
        shareAction = new ShareAction(request.getActivity());
        context = request.getActivity().getApplicationContext();
        if (request.getListener() != null) {
            listener = createListener(request.getListener());
        }
    }

    /**
     * onStart is left empty, so the ShareListener hears only success, error and cancel. The
     * throwable from onError is dropped, and only the platform is passed on.
     */
    private UMShareListener createListener(final ShareListener listener) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                if (listener != null) {
                    listener.onSuccess(SharePlatform.parsePlatform(share_media));
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (listener != null) {
                    listener.onError(SharePlatform.parsePlatform(share_media));
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (listener != null) {
                    listener.onCancel(SharePlatform.parsePlatform(share_media));
                }
            }
        };
    }

    /**
     * 根据内容类型设置要分享的媒体（1 图片，2 视频，3 音乐，其余按网页）
     *
     * @param content share content
     */
    public void share(ShareContent content) {
        // Null content leaves both the stored content and the attached media unchanged.
        if (content == null) {
            return;
        }
        this.content = content;

        // Each typed branch also needs its payload. For example, type 1 with no UMImage, or type 2
        // with an empty video string, skips to the web branch instead.
        if (content.getShareType() == 1
                && content.getUmImage() != null) {
            shareImage(shareAction, content);
        } else if (content.getShareType() == 2
                && !TextUtils.isEmpty(content.getVideo())) {
            shareVideo(shareAction, content);
        } else if (content.getShareType() == 3
                && !TextUtils.isEmpty(content.getMusic())) {
            shareMusic(shareAction, content);
        } else {
            shareWeb(shareAction, content);
        }
    }

    abstract void doShare();

    /**
     * 视频分享
     */
    private void shareVideo(ShareAction shareAction, ShareContent content) {
        UMVideo umVideo = new UMVideo(content.getVideo());
        umVideo.setTitle(content.getTitle());
        umVideo.setThumb(content.getUmImage());
        umVideo.setDescription(content.getText());
        shareAction.withMedia(umVideo);
    }

    /**
     * 音乐分享
     */
    private void shareMusic(ShareAction shareAction, ShareContent content) {
        // Only the music address is trimmed; the video branch uses its string as given.
        UMusic umusic = new UMusic(content.getMusic().trim());
        umusic.setTitle(content.getTitle());
        umusic.setThumb(content.getUmImage());
        umusic.setDescription(content.getText());
        umusic.setmTargetUrl(content.getUrl());
        shareAction.withMedia(umusic);
    }

    /**
     * web 内容分享
     */
    private void shareWeb(ShareAction shareAction, ShareContent content) {
        // This is the fallback for every unmatched type or missing payload, so the URL is used
        // even when the type asked for other media.
        UMWeb umWeb = new UMWeb(content.getUrl());
        umWeb.setTitle(content.getTitle());
        umWeb.setThumb(content.getUmImage());
        umWeb.setDescription(content.getText());
        shareAction.withMedia(umWeb);
    }

    private void shareImage(ShareAction shareAction, ShareContent content) {
        // This is non-null here, since share picks the image branch only when getUmImage() is
        // set. A non-empty imageUrl replaces it.
        UMImage umImage = content.getUmImage();
        if (!TextUtils.isEmpty(content.getImageUrl())) {
            umImage = new UMImage(context, content.getImageUrl());
        }
        // The image serves as its own thumbnail.
        umImage.setThumb(umImage);
        shareAction.withMedia(umImage);
    }
}
