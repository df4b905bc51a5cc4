/*
 * Neither overload has a default body, so an implementer must handle both forms.
 */
package com.elbevik.app.library.video.c;

/**
 * Told when a video is to be played (e.g. from a player's download/play action): its url and
 * title, and in the three-argument form also the video's own path.
 */
public interface PlayerCallback {

    void onPlayStart(String url, String title);

    void onPlayStart(String url, String title, String video);
}
