package com.elbevik.app.library.video.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.elbevik.app.library.video.b.VideoPlayerHelper;
import com.elbevik.app.library.video.widget.StandardVideoPlayer;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * 统一管理
 */
public class VideoManager {
    /**
     * Private constructor: the single instance is created by the holder class the first time
     * getInstance is called.
     */
    private VideoManager() {
    }

    /**
     * The JVM runs class initialisation once and in a thread-safe way, so the singleton needs no
     * locking.
     */
    private static final class SingletonHolder {
        private static final VideoManager INSTANCE = new VideoManager();
    }

    public static VideoManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Called once at app start: gives the shared player manager the application context.
     */
    public void init(Context context) {
        GSYVideoManager.instance().initContext(context);
    }

    /**
     * The instance methods below, like the static ones, only pass calls through to the shared
     * player manager.
     */
    public int getCurrentPosition() {
        return GSYVideoManager.instance().getPlayPosition();
    }

    /**
     * The play tag of the list player that plays now (the same value as getPlayTag).
     */
    public String getCurrentUrl() {
        return GSYVideoManager.instance().getPlayTag();
    }

    public String getPlayTag() {
        return GSYVideoManager.instance().getPlayTag();
    }

    /**
     * Passes through to GSYVideoManager.backFromWindowFull: when the activity shows a player in
     * its fullscreen window, takes it out and returns true.
     */
    public static boolean isWifiAvailable(Context context) {
        return GSYVideoManager.backFromWindowFull(context);
    }

    public static void pauseAll() {
        GSYVideoManager.onPause();
    }

    public static void resumeAll() {
        GSYVideoManager.onResume();
    }

    public static void releaseAll() {
        GSYVideoManager.releaseAllVideos();
    }

    /**
     * Passes through to GSYVideoManager.onResume(seek): resumes the paused player, seeking back
     * to where it paused when the flag is true.
     */
    public static void setFullscreenLock(boolean fullscreenLock) {
        GSYVideoManager.onResume(fullscreenLock);
    }

    public static boolean isFullscreenActivity(Activity activity) {
        return GSYVideoManager.isFullState(activity);
    }


    /**
     * Sets up a list player to show its cover first: the wifi prompt is turned off, the title and
     * back button are hidden, and the fullscreen button is redirected. The play tag and list
     * position tell the list's scroll listener which row plays.
     */
    public void setupPlayer(final Context context, VideoPlayerHelper.Builder builder, final StandardVideoPlayer player,
                            String videoUrl, String netPic, int position, String playTag) {
        // setStartAfterPrepared is set twice in this chain; both calls store true.
        builder.setNeedShowWifiTip(false)
                .setVideoUrl(videoUrl)
                .setPlayTag(playTag)
                .setStartAfterPrepared(true)
                .setNeedLockFull(true)
                .setStartAfterPrepared(true)
                .setShowFullAnimation(true)
                .setRotateViewAuto(true)
                .setDisplayIconShown(true)
                .setPlayPosition(position)
                .attachPlayer(player);

        player.getTitleTextView().setVisibility(View.GONE);
        player.getBackButton().setVisibility(View.GONE);
        player.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses its own fullscreen entry in place of the player's default button handling.
                player.startWindowFullscreen(context, true, true);
            }
        });

        player.loadCoverImage(netPic);
    }


}
