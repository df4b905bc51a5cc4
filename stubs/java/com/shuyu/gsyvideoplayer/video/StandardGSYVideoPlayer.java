package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's video.StandardGSYVideoPlayer (the library needs native
 * ijkplayer code and is not served here): the standard player widget that the app's
 * StandardVideoPlayer extends. startPlayLogic asks for playback (the state goes to preparing and,
 * with nothing to decode, on to playing). It has no layout of its own (the library's layout and
 * resources are not here): subclasses give one through getLayoutId, and missing controls are
 * created plain. Only the members the app and the other stand-in classes use.
 */
public class StandardGSYVideoPlayer extends GSYBaseVideoPlayer {

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    /** Starts playing the url the player was set up with (the wifi prompt is not shown here). */
    @Override
    public void startPlayLogic() {
        prepareVideo();
    }
}
