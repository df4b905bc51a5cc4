/*
 * Wraps one GSYVideoHelper bound to a StandardVideoPlayer, so callers control playback through
 * this class instead of the library. The playback and state methods pass straight through to that
 * helper or to the player it currently holds. Builder gathers settings into a
 * GSYVideoHelperBuilder and keeps the listeners it was handed. setBuilder sends those options to
 * the helper, while Builder.attachPlayer applies them straight to a player view.
 */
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
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.utils.GSYVideoHelper;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoView;

import java.io.File;
import java.util.Map;

/**
 * 视频播放
 */
public class VideoPlayerHelper {

    /**
     * The view handed to the helper in the constructor; getPlayer returns this field.
     */
    private StandardVideoPlayer player;
    private Builder builder;
    /**
     * Created once in the constructor around the player; all playback control goes through it.
     */
    private GSYVideoHelper manager;

    public VideoPlayerHelper(Context context) {
        // Creates a new player view with the same context and delegates to the two-argument
        // constructor.
        this(context, new StandardVideoPlayer(context));
    }

    public VideoPlayerHelper(Context context, StandardVideoPlayer player) {
        this.player = player;
        this.manager = new GSYVideoHelper(context, player);

    }

    public void start() {
        manager.startPlay();
    }

    public void pause() {
        // Pauses whatever player the helper holds right now, read from the helper rather than from
        // the player field.
        manager.getGsyVideoPlayer().onVideoPause();
    }

    public boolean isPlaying() {
        // True only in the library's playing state; a paused, preparing or completed player gives
        // false.
        return manager.getGsyVideoPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_PLAYING;
    }

    public void release() {
        manager.releaseVideoPlayer();
    }

    public void setSizeOptions(Point point, boolean turn, boolean reverse) {
        // Passes the size and both flags unchanged to the helper's small-window mode; resetPlayer
        // returns from it through smallVideoToNormal.
        manager.showSmallVideo(point, turn, reverse);
    }

    public void resetPlayer() {
        manager.smallVideoToNormal();
    }

    public void attachTo(ViewGroup container) {
        // The container the helper uses to host the player in full view.
        manager.setFullViewContainer(container);
    }

    public boolean isFullScreen() {
        return manager.isFull();
    }

    public int getPlayState() {
        return manager.getPlayPosition();
    }

    public String getPlayUrl() {
        // Returns the helper's play tag, which setUpAtPosition sets to its realUrl argument, so it
        // holds a URL only when the tag was set that way.
        return manager.getPlayTAG();
    }

    public boolean isCompleted() {
        // True only once playback has reached the library's auto-complete state, not after a
        // manual pause or stop.
        return manager.getGsyVideoPlayer().getCurrentState() == GSYVideoView.CURRENT_STATE_AUTO_COMPLETE;
    }

    public StandardVideoPlayer getPlayer() {
        return player;
    }

    public void setPlayer(StandardVideoPlayer player) {
        this.player = player;
    }

    public void setUp(int playPosition, View ownView, String url, ViewGroup attachContainer, View thumbImg) {
        // Registers one list row with the helper: its position, its own view, the URL, the
        // container the player attaches to and the cover view.
        manager.addVideoPlayer(playPosition, ownView, url, attachContainer, thumbImg);
    }

    public void setUpAtPosition(final int playPosition, final String realUrl) {
        // The realUrl is stored as the play tag, which is how getPlayUrl later returns it.
        manager.setPlayPositionAndTag(playPosition, realUrl);
    }

    public void setBuilder(Builder builder) {
        // Keeps the Builder for getBuilder and hands its options object to the helper; setting a
        // Builder replaces the helper's previous options.
        this.builder = builder;
        manager.setGsyVideoOptionBuilder(builder.getOptions());
    }


    public Builder getBuilder() {
        return builder;
    }

    /**
     * 播放配置构造器
     */
    public static class Builder {
        /**
         * Created in the constructor and written by nearly every setter; getOptions exposes the
         * same object, so outside changes to it take effect as well.
         */
        private GSYVideoHelper.GSYVideoHelperBuilder options;

        private VideoProgressListener progressListener;
        private VideoStateListener stateListener;
        private VideoPrepareListener prepareListener;
        private VideoLockListener lockListener;
        private PlayerCallback playListener;

        public Builder() {
            // Every Builder starts from the library's default options.
            options = new GSYVideoHelper.GSYVideoHelperBuilder();
        }

        public GSYVideoHelper.GSYVideoHelperBuilder getOptions() {
            return options;
        }


        /**
         * 设置播放回调（仅保存，不传入播放配置）
         */
        public Builder setPlayListener(PlayerCallback playerCallback) {
            this.playListener = playerCallback;
            return this;
        }

        /**
         * 设置播放准备回调
         */
        public Builder setPrepareListener(VideoPrepareListener prepareListener) {
            this.prepareListener = prepareListener;
            // Writes the same callback slot as setCallback, so whichever of the two runs last sets
            // the callback.
            options.setVideoAllCallBack(prepareListener);
            return this;
        }

        /**
         * 设置播放状态监听
         */
        public Builder setStateListener(VideoStateListener stateListener) {
            this.stateListener = stateListener;
            options.setGSYStateUiListener(stateListener);
            return this;
        }

        /**
         * 设置进度监听
         */
        public Builder setProgressListener(VideoProgressListener progressListener) {
            this.progressListener = progressListener;
            options.setGSYVideoProgressListener(progressListener);
            return this;
        }

        /**
         * 设置锁屏监听
         */
        public Builder setLockListener(VideoLockListener lockListener) {
            this.lockListener = lockListener;
            options.setLockClickListener(lockListener);
            return this;
        }

        public Builder setTouchEnabled(boolean touchEnabled) {
            options.setIsTouchWiget(touchEnabled);
            return this;
        }

        public Builder setRotateViewAuto(boolean rotateViewAuto) {
            options.setRotateViewAuto(rotateViewAuto);
            return this;
        }

        public Builder setLockLand(boolean lockLand) {
            options.setLockLand(lockLand);
            return this;
        }

        public Builder setShowFullAnimation(boolean showFullAnimation) {
            options.setShowFullAnimation(showFullAnimation);
            return this;
        }

        public Builder setNeedLockFull(boolean needLockFull) {
            options.setNeedLockFull(needLockFull);
            return this;
        }

        /**
         * Forwarded unchanged as a float; this class applies no range check.
         */
        public Builder setSeekRatio(float seekRatio) {
            options.setSeekRatio(seekRatio);
            return this;
        }

        public Builder setCacheWithPlay(boolean cacheWithPlay) {
            options.setCacheWithPlay(cacheWithPlay);
            return this;
        }

        public Builder setThumbPlay(boolean thumbPlay) {
            options.setThumbPlay(thumbPlay);
            return this;
        }

        public Builder setNeedShowWifiTip(boolean needShowWifiTip) {
            options.setNeedShowWifiTip(needShowWifiTip);
            return this;
        }

        public Builder setAutoFullWithSize(boolean autoFullWithSize) {
            options.setAutoFullWithSize(autoFullWithSize);
            return this;
        }

        public Builder setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
            options.setReleaseWhenLossAudio(releaseWhenLossAudio);
            return this;
        }


        /**
         * The list position of the row; it goes together with the play tag so a list can tell
         * which row is playing.
         */
        public Builder setPlayPosition(int playPosition) {
            options.setPlayPosition(playPosition);
            return this;
        }


        public Builder setAutoPlayDelay(int delay) {
            options.setDismissControlTime(delay);
            return this;
        }

        public Builder setHideKey(boolean hideKey) {
            options.setHideKey(hideKey);
            return this;
        }

        public Builder setSpeed(float speed) {
            options.setSpeed(speed);
            return this;
        }

        public Builder setShowPauseCover(boolean showPauseCover) {
            options.setShowPauseCover(showPauseCover);
            return this;
        }

        public Builder setVideoUrl(String url) {
            options.setUrl(url);
            return this;
        }
        public Builder setPlaceholderRes(int placeholderRes) {
            options.setEnlargeImageRes(placeholderRes);
            return this;
        }

        public Builder setStartPosition(long startPosition) {
            options.setSeekOnStart(startPosition);
            return this;
        }

        public Builder setVideoTitle(String videoTitle) {
            options.setVideoTitle(videoTitle);
            return this;
        }

        public Builder setCachePath(String cachePath) {
            // A null path clears the cache location, otherwise it is wrapped in a File;
            // setCacheFile writes the same option, so the later of the two calls wins.
            options.setCachePath(cachePath == null ? null : new File(cachePath));
            return this;
        }

        /**
         * The parameter name does not match the setter; this stores the start-after-prepared flag
         * through options.setStartAfterPrepared, separately from setSetUpLazy.
         */
        public Builder setStartAfterPrepared(boolean setUpLazy) {
            options.setStartAfterPrepared(setUpLazy);
            return this;
        }

        /**
         * A separate option from setStartAfterPrepared, even though both parameters share one
         * name.
         */
        public Builder setSetUpLazy(boolean setUpLazy) {
            options.setSetUpLazy(setUpLazy);
            return this;
        }

        public Builder setNeedOrientationUtils(boolean needConfig) {
            options.setNeedOrientationUtils(needConfig);
            return this;
        }

        public Builder setCacheFile(File cacheFile) {
            // Same option as setCachePath, taking a File directly.
            options.setCachePath(cacheFile);
            return this;
        }

        public Builder setMapHeadData(Map<String, String> mapHeadData) {
            options.setMapHeadData(mapHeadData);
            return this;
        }

        public Builder setThumbImageView(View thumbImageView) {
            options.setThumbImageView(thumbImageView);
            return this;
        }

        public Builder setPlayIcons(Drawable showPlayIcon, Drawable hidePlayIcon) {
            options.setBottomShowProgressBarDrawable(showPlayIcon, hidePlayIcon);
            return this;
        }

        public Builder setStartIcon(Drawable startIcon) {
            options.setBottomProgressBarDrawable(startIcon);
            return this;
        }

        public Builder setPauseIcon(Drawable pauseIcon) {
            options.setDialogVolumeProgressBar(pauseIcon);
            return this;
        }

        public Builder setFullscreenIcon(Drawable fullscreenIcon) {
            options.setDialogProgressBar(fullscreenIcon);
            return this;
        }

        public Builder setVideoSize(int videoWidth, int videoHeight) {
            options.setDialogProgressColor(videoWidth, videoHeight);
            return this;
        }

        public Builder setRenderInTextureView(boolean isRenderInTextureView) {
            options.setSurfaceErrorPlay(isRenderInTextureView);
            return this;
        }

        public Builder setDisplayIconShown(boolean displayIconShown) {
            options.setHideStatusBar(displayIconShown);
            return this;
        }

        public Builder setCallback(VideoAllCallBack videoAllCallBack) {
            // Shares the callback slot with setPrepareListener; the prepareListener field is kept
            // even after this call replaces that callback.
            options.setVideoAllCallBack(videoAllCallBack);
            return this;
        }

        public Builder setIntOption(int value) {
            options.setShrinkImageRes(value);
            return this;
        }

        public Builder setPlayTag(String playTag) {
            // Marks which player is playing; VideoManager reads it back through getPlayTag.
            options.setPlayTag(playTag);
            return this;
        }

        public Builder setShowDragProgress(boolean showDragProgressTextOnSeekBar) {
            options.setShowDragProgressTextOnSeekBar(showDragProgressTextOnSeekBar);
            return this;
        }


        public Builder setTouchWidgetFull(boolean touchWidgetFull) {
            options.setIsTouchWigetFull(touchWidgetFull);
            return this;
        }

        public Builder setEnlargeImage(boolean enlargeImage) {
            options.setFullHideActionBar(enlargeImage);
            return this;
        }

        public Builder setAutoRotate(boolean autoRotate) {
            options.setRotateWithSystem(autoRotate);
            return this;
        }


        /**
         * Reads the hide-action-bar flag from the options, as setHideActionBar stored it.
         */
        public boolean isHideActionBar() {
            return options.isHideActionBar();
        }

        public Builder setLooping(boolean looping) {
            // Forwarded unchanged to the options; the flag itself is not checked or stored by this
            // class.
            options.setLooping(looping);
            return this;
        }

        public boolean isHideStatusBar() {
            // Reads the hide-status-bar flag, which only setDisplayIconShown writes, through
            // setHideStatusBar.
            return options.isHideStatusBar();
        }

        public Builder setHideActionBar(boolean hideActionBar) {
            options.setHideActionBar(hideActionBar);
            // This flag is what isHideActionBar later reports.
            return this;
        }

        public void attachPlayer(StandardVideoPlayer player) {
            // Returns void, so it must end any setter chain, and it applies the options gathered
            // so far to the given player through build.
            options.build(player);
        }


    }

}
