/*
 * Keeps the activity and player together and holds its own record of the orientation last
 * requested; toggleFullscreen flips that record and asks the activity for it.
 */
package com.elbevik.app.library.video.d;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.elbevik.app.library.video.widget.StandardVideoPlayer;

/**
 * Turns a full-page player's screen between portrait and landscape. getCurrentState gives the
 * orientation now asked of the activity: ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE (0) while
 * turned to landscape, SCREEN_ORIENTATION_PORTRAIT (1) otherwise.
 */
public class PlayerController {

    private final Activity activity;
    private final StandardVideoPlayer player;
    /**
     * Starts as portrait whatever the screen shows, so the first toggle always asks for landscape.
     */
    private int screenType = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public PlayerController(Activity activity, StandardVideoPlayer player) {
        this.activity = activity;
        this.player = player;
    }

    /** Landscape from portrait, portrait from landscape. */
    public void toggleFullscreen() {
        screenType = screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        activity.setRequestedOrientation(screenType);
    }

    public int getCurrentState() {
        return screenType;
    }

    /**
     * Returned as given; this class does nothing with the player itself.
     */
    public StandardVideoPlayer getPlayer() {
        return player;
    }
}
