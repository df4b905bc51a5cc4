package com.elbevik.app.library.video.b;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.elbevik.app.library.video.widget.StandardVideoPlayer;
import com.shuyu.gsyvideoplayer.d_2;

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
     * The instance methods below, like the static ones, only pass calls through to the shared
     * player manager.
     */
    public int getCurrentPosition() {
        return d_2.a().o();
    }

    public String getCurrentUrl() {
        return d_2.a().n();
    }

    public static boolean isWifiAvailable(Context context) {
        return d_2.a(context);
    }

    public static void pauseAll() {
        d_2.b();
    }

    public static void resumeAll() {
        d_2.c();
    }

    public static void releaseAll() {
        d_2.d();
    }

    public static void setFullscreenLock(boolean fullscreenLock) {
        d_2.a(fullscreenLock);
    }

    public static boolean isFullscreenActivity(Activity activity) {
        return d_2.a(activity);
    }


    /**
     * Sets up a player to show its cover first: the wifi prompt is turned off, the title and back
     * button are hidden, and the fullscreen button is redirected.
     */
    public void setupPlayer(final Context context, VideoPlayerHelper.Builder builder, final StandardVideoPlayer player,
                            String title, String netPic, int placeholderRes, String videoUrl) {
        // setStartAfterPrepared is set twice in this chain; both calls store true.
        builder.setNeedShowWifiTip(false)
                .setVideoTitle(title)
                .setVideoUrl(videoUrl)
                .setStartAfterPrepared(true)
                .setNeedLockFull(true)
                .setStartAfterPrepared(true)
                .setShowFullAnimation(true)
                .setRotateViewAuto(true)
                .setDisplayIconShown(true)
                .setPlaceholderRes(placeholderRes)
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
