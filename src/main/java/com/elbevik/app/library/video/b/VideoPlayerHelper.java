package com.elbevik.app.library.video.b;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.elbevik.app.library.video.c.PlayerCallback;
import com.elbevik.app.library.video.c.VideoLockListener;
import com.elbevik.app.library.video.c.VideoPrepareListener;
import com.elbevik.app.library.video.c.VideoProgressListener;
import com.elbevik.app.library.video.c.VideoStateListener;
import com.elbevik.app.library.video.widget.StandardVideoPlayer;
import com.shuyu.gsyvideoplayer.f.e;

import java.io.File;
import java.util.Map;

/**
 * 视频播放
 */
public class VideoPlayerHelper {

    /**
     * The player is handed to the manager at construction; replacing it later through setPlayer
     * changes only what getPlayer returns.
     */
    private StandardVideoPlayer player;
    private Builder builder;
    private e manager;

    /**
     * Builds its own StandardVideoPlayer for this context.
     */
    public VideoPlayerHelper(Context context) {
        this(context, new StandardVideoPlayer(context));
    }

    public VideoPlayerHelper(Context context, StandardVideoPlayer player) {
        this.player = player;
        this.manager = new e(context, player);

    }

    public void start() {
        manager.a();
    }

    public void pause() {
        manager.b();
    }

    public boolean isPlaying() {
        return manager.c();
    }

    public void release() {
        manager.d();
    }

    public void setSizeOptions(Point point, boolean turn, boolean reverse) {
        manager.a(point, turn, reverse);
    }

    public void resetPlayer() {
        manager.e();
    }

    public void attachTo(ViewGroup container) {
        manager.a(container);
    }

    public boolean isFullScreen() {
        return manager.f();
    }

    public int getPlayState() {
        return manager.h();
    }

    public String getPlayUrl() {
        return manager.i();
    }

    public boolean isCompleted() {
        return manager.j();
    }

    public StandardVideoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(StandardVideoPlayer player) {
        this.player = player;
    }

    /**
     * Sets up playback of url for one list position: ownView is the view the player belongs to,
     * and the player is attached inside attachContainer.
     */
    public void setUp(int playPosition, View ownView, String url, ViewGroup attachContainer, View thumbImg) {
        manager.a(playPosition, ownView, url, attachContainer, thumbImg);
    }

    public void setUpAtPosition(final int playPosition, final String realUrl) {
        manager.a(playPosition, realUrl);
    }

    /**
     * The builder's options are handed to the manager right away; setters called on the builder
     * afterwards only take effect if they change that same options object.
     */
    public void setBuilder(Builder builder) {
        this.builder = builder;
        manager.a(builder.getOptions());
    }


    public Builder getBuilder() {
        return builder;
    }

    /**
     * 播放配置构造器
     */
    public static class Builder {
        /**
         * Created once in the constructor and returned by getOptions, so the helper receives this
         * exact instance.
         */
        private e.a_2 options;

        private VideoProgressListener progressListener;
        private VideoStateListener stateListener;
        private VideoPrepareListener prepareListener;
        private VideoLockListener lockListener;
        private PlayerCallback playListener;

        public Builder() {
            options = new e.a_2();
        }

        public e.a_2 getOptions() {
            return options;
        }


        /**
         * 设置播放回调（仅保存，不传入播放配置）
         */
        public Builder setPlayListener(PlayerCallback playerCallback) {
            // The play callback is only stored here; unlike the other listeners it never reaches
            // the options, so the player will not call it.
            this.playListener = playerCallback;
            return this;
        }

        /**
         * 设置播放准备回调
         */
        public Builder setPrepareListener(VideoPrepareListener prepareListener) {
            this.prepareListener = prepareListener;
            options.a(prepareListener);
            return this;
        }

        /**
         * 设置播放状态监听
         */
        public Builder setStateListener(VideoStateListener stateListener) {
            this.stateListener = stateListener;
            options.a(stateListener);
            return this;
        }

        /**
         * 设置进度监听
         */
        public Builder setProgressListener(VideoProgressListener progressListener) {
            this.progressListener = progressListener;
            options.a(progressListener);
            return this;
        }

        /**
         * 设置锁屏监听
         */
        public Builder setLockListener(VideoLockListener lockListener) {
            this.lockListener = lockListener;
            options.a(lockListener);
            return this;
        }

        public Builder setTouchEnabled(boolean touchEnabled) {
            options.a(touchEnabled);
            return this;
        }

        public Builder setRotateViewAuto(boolean rotateViewAuto) {
            options.b(rotateViewAuto);
            return this;
        }

        public Builder setLockLand(boolean lockLand) {
            options.c(lockLand);
            return this;
        }

        public Builder setShowFullAnimation(boolean showFullAnimation) {
            options.d(showFullAnimation);
            return this;
        }

        public Builder setNeedLockFull(boolean needLockFull) {
            options.e(needLockFull);
            return this;
        }

        public Builder setSeekRatio(float seekRatio) {
            options.a(seekRatio);
            return this;
        }

        public Builder setCacheWithPlay(boolean cacheWithPlay) {
            options.f(cacheWithPlay);
            return this;
        }

        public Builder setThumbPlay(boolean thumbPlay) {
            options.g(thumbPlay);
            return this;
        }

        public Builder setNeedShowWifiTip(boolean needShowWifiTip) {
            options.h(needShowWifiTip);
            return this;
        }

        public Builder setAutoFullWithSize(boolean autoFullWithSize) {
            options.i(autoFullWithSize);
            return this;
        }

        public Builder setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
            options.j(releaseWhenLossAudio);
            return this;
        }


        public Builder setPlayPosition(int playPosition) {
            options.a(playPosition);
            return this;
        }


        public Builder setAutoPlayDelay(int delay) {
            options.b(delay);
            return this;
        }

        public Builder setHideKey(boolean hideKey) {
            options.k(hideKey);
            return this;
        }

        public Builder setSpeed(float speed) {
            options.b(speed);
            return this;
        }

        public Builder setShowPauseCover(boolean showPauseCover) {
            options.l(showPauseCover);
            return this;
        }

        public Builder setVideoUrl(String url) {
            options.a(url);
            return this;
        }
        public Builder setPlaceholderRes(int placeholderRes) {
            options.c(placeholderRes);
            return this;
        }

        public Builder setStartPosition(long startPosition) {
            options.b(startPosition);
            return this;
        }

        public Builder setVideoTitle(String videoTitle) {
            options.b(videoTitle);
            return this;
        }

        public Builder setCachePath(String cachePath) {
            options.c(cachePath);
            return this;
        }

        /**
         * The parameter name does not match the setter; this stores the start-after-prepared flag
         * through options.m, separately from setSetUpLazy.
         */
        public Builder setStartAfterPrepared(boolean setUpLazy) {
            options.m(setUpLazy);
            return this;
        }

        public Builder setSetUpLazy(boolean setUpLazy) {
            options.n(setUpLazy);
            return this;
        }

        public Builder setNeedOrientationUtils(boolean needConfig) {
            options.o(needConfig);
            return this;
        }

        public Builder setCacheFile(File cacheFile) {
            options.a(cacheFile);
            return this;
        }

        public Builder setMapHeadData(Map<String, String> mapHeadData) {
            options.a(mapHeadData);
            return this;
        }

        public Builder setThumbImageView(View thumbImageView) {
            options.a(thumbImageView);
            return this;
        }

        public Builder setPlayIcons(Drawable showPlayIcon, Drawable hidePlayIcon) {
            options.a(showPlayIcon, hidePlayIcon);
            return this;
        }

        public Builder setStartIcon(Drawable startIcon) {
            options.a(startIcon);
            return this;
        }

        public Builder setPauseIcon(Drawable pauseIcon) {
            options.b(pauseIcon);
            return this;
        }

        public Builder setFullscreenIcon(Drawable fullscreenIcon) {
            options.c(fullscreenIcon);
            return this;
        }

        public Builder setVideoSize(int videoWidth, int videoHeight) {
            options.a(videoWidth, videoHeight);
            return this;
        }

        public Builder setRenderInTextureView(boolean isRenderInTextureView) {
            options.p(isRenderInTextureView);
            return this;
        }

        public Builder setDisplayIconShown(boolean displayIconShown) {
            options.q(displayIconShown);
            return this;
        }

        public Builder setCallback(com.shuyu.gsyvideoplayer.c.h videoAllCallBack) {
            options.a(videoAllCallBack);
            return this;
        }

        public Builder setIntOption(int value) {
            options.d(value);
            return this;
        }

        public Builder setRefererUrl(String refererUrl) {
            options.d(refererUrl);
            return this;
        }

        public Builder setShowDragProgress(boolean showDragProgressTextOnSeekBar) {
            options.r(showDragProgressTextOnSeekBar);
            return this;
        }


        public Builder setTouchWidgetFull(boolean touchWidgetFull) {
            options.s(touchWidgetFull);
            return this;
        }

        public Builder setEnlargeImage(boolean enlargeImage) {
            options.u(enlargeImage);
            return this;
        }

        public Builder setAutoRotate(boolean autoRotate) {
            options.v(autoRotate);
            return this;
        }


        /**
         * Reads the current state of the options rather than a value set through this builder.
         */
        public boolean isPlayable() {
            return options.a();
        }

        public Builder setLooping(boolean looping) {
            options.w(looping);
            return this;
        }

        public boolean isSeekEnabled() {
            return options.b();
        }

        public Builder setSmallWindow(boolean isSmallWindow) {
            options.x(isSmallWindow);
            return this;
        }

        /**
         * Binds the options to a player widget; this returns void, so it has to be the last call
         * in a chain.
         */
        public void attachPlayer(StandardVideoPlayer player) {
            options.a(player);
        }


    }

}
