package com.shuyu.gsyvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.utils.CommonUtil;

/**
 * Stand-in for GSYVideoPlayer's GSYVideoManager (the library needs native ijkplayer code and is
 * not served here): the process-wide manager that knows which player currently plays (its
 * listener) and the play tag/position of list players, and that pauses, resumes and releases it.
 * Nothing is decoded. Only the members the app calls, plus the few the stand-in players use.
 */
public class GSYVideoManager {

    /** View id of the player a player adds to the activity content in startWindowFullscreen. */
    public static final int FULLSCREEN_ID = View.generateViewId();

    private static GSYVideoManager videoManager;

    private Context context;
    private GSYMediaPlayerListener listener;
    private String playTag = "";
    private int playPosition = -22;

    private GSYVideoManager() {
    }

    public static synchronized GSYVideoManager instance() {
        if (videoManager == null) {
            videoManager = new GSYVideoManager();
        }
        return videoManager;
    }

    /** Keeps the application context for the players. */
    public void initContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public GSYMediaPlayerListener listener() {
        return listener;
    }

    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    public String getPlayTag() {
        return playTag;
    }

    public void setPlayTag(String playTag) {
        this.playTag = playTag;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * If the activity shows a player in its fullscreen window, takes it back out and returns
     * true; otherwise returns false.
     */
    public static boolean backFromWindowFull(Context context) {
        View full = findFullscreenPlayer(CommonUtil.scanForActivity(context));
        if (full instanceof GSYMediaPlayerListener) {
            ((GSYMediaPlayerListener) full).onBackFullscreen();
            return true;
        }
        return false;
    }

    /** Whether the activity shows a player in its fullscreen window. */
    public static boolean isFullState(Activity activity) {
        return findFullscreenPlayer(activity) != null;
    }

    public static void onPause() {
        if (instance().listener() != null) {
            instance().listener().onVideoPause();
        }
    }

    public static void onResume() {
        if (instance().listener() != null) {
            instance().listener().onVideoResume();
        }
    }

    public static void onResume(boolean seek) {
        if (instance().listener() != null) {
            instance().listener().onVideoResume(seek);
        }
    }

    /** Ends the current playback: the player goes back to its cover and the tag/position reset. */
    public static void releaseAllVideos() {
        GSYMediaPlayerListener current = instance().listener();
        instance().setListener(null);
        instance().setPlayTag("");
        instance().setPlayPosition(-22);
        if (current != null) {
            current.onCompletion();
        }
    }

    private static View findFullscreenPlayer(Activity activity) {
        if (activity == null) {
            return null;
        }
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        return content == null ? null : content.findViewById(FULLSCREEN_ID);
    }
}
