/*
 * Extends the library's standard player with this module's layout and a cover image. init creates
 * a default ImageView and installs it as the thumb view. loadCoverImage loads a url into whichever
 * ImageView is currently the thumb and remembers the url. startWindowFullscreen replays that url
 * on the new fullscreen player, so its cover matches the inline one.
 */
package com.elbevik.app.library.video.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.elbevik.app.library.video.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * The app's video player view: the standard player with the app's layout
 * (video_layout_standard_player: title, back, start, fullscreen, cover container and a download
 * button) and a cover image loaded from a url.
 */
public class StandardVideoPlayer extends StandardGSYVideoPlayer {

    /** Frame time (µs) taken as the cover when the cover url is a video. */
    private static final long COVER_FRAME_TIME_US = 1000000;

    /**
     * Default cover created in init, and the fallback whenever the installed thumb view is not an
     * ImageView.
     */
    private ImageView coverImage;
    /**
     * Null until loadCoverImage runs. While it is null, the fullscreen copy gets no cover load.
     */
    private String coverUrl;

    public StandardVideoPlayer(Context context) {
        super(context);
    }

    /** Used for the fullscreen copy of a player. */
    public StandardVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_layout_standard_player;
    }

    @Override
    protected void init(Context context) {
        // The base setup runs first, then the cover is installed into the player's thumb
        // container.
        super.init(context);
        coverImage = new ImageView(context);
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        setThumbImageView(coverImage);
    }

    /**
     * Loads the image (or, for a video url, a frame of it) at url with Glide into the cover; a
     * cover view set through setThumbImageView is used when it is an ImageView.
     */
    public void loadCoverImage(String url) {
        coverUrl = url;
        // A thumb view replaced by something other than an ImageView cannot take a Glide load. In
        // that case coverImage is put back and loaded instead.
        ImageView cover = getThumbImageView() instanceof ImageView ? (ImageView) getThumbImageView() : coverImage;
        if (cover != getThumbImageView()) {
            setThumbImageView(cover);
        }
        // frameOf picks the frame at 1 s when the url decodes as video. centerCrop matches the
        // view's scale type.
        Glide.with(getContext())
                .load(url)
                .apply(RequestOptions.frameOf(COVER_FRAME_TIME_US).centerCrop())
                .into(cover);
    }

    /** The fullscreen copy shows the same cover. */
    @Override
    public GSYBaseVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        // The fullscreen player is a fresh instance whose cover is empty. It is only reloaded when
        // it is this class and a url was loaded before.
        GSYBaseVideoPlayer full = super.startWindowFullscreen(context, actionBar, statusBar);
        if (full instanceof StandardVideoPlayer && coverUrl != null) {
            ((StandardVideoPlayer) full).loadCoverImage(coverUrl);
        }
        return full;
    }
}
