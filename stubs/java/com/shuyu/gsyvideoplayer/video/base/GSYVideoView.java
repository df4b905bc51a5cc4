/*
 * Playback never leaves the calling thread: prepareVideo runs onPrepared before it returns, so one
 * call takes the state from NORMAL through PREPAREING to PLAYING (or to PAUSE when
 * start-after-prepared is off), whereas GSYVideoPlayer waits for its media player's prepared
 * callback.
 */
package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import java.io.File;
import java.util.Map;

/**
 * Stand-in for GSYVideoPlayer's video.base.GSYVideoView (the library needs native ijkplayer
 * code and is not served here): the player's data and state. It remembers the url, title and
 * options it is set up with and moves through the CURRENT_STATE_* states as playback is asked
 * for, paused, resumed and released, registering itself with GSYVideoManager while it plays;
 * nothing is decoded or drawn. Only the members the app and the other stand-in classes use.
 */
public abstract class GSYVideoView extends FrameLayout implements GSYMediaPlayerListener {

    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    protected int mCurrentState = -1;
    protected Context mContext;

    protected String mUrl;
    protected String mOriginUrl;
    protected String mTitle;
    protected boolean mCache;
    protected File mCachePath;
    protected Map<String, String> mMapHeadData;

    protected String mPlayTag = "";
    protected int mPlayPosition = -22;
    /**
     * mSeekOnStart, mSpeed, mLooping, mReleaseWhenLossAudio and mCache are stored and never read
     * here, while GSYVideoPlayer hands such settings to its media player.
     */
    protected long mSeekOnStart = -1;
    protected float mSpeed = 1;
    protected boolean mLooping;
    protected boolean mStartAfterPrepared = true;
    protected boolean mReleaseWhenLossAudio = true;
    protected boolean mIfCurrentIsFullscreen;

    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYStateUiListener mGSYStateUiListener;

    public GSYVideoView(Context context) {
        super(context);
        init(context);
    }

    public GSYVideoView(Context context, Boolean fullFlag) {
        super(context);
        mIfCurrentIsFullscreen = fullFlag != null && fullFlag;
        init(context);
    }

    public GSYVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /** Inflates the player's layout (getLayoutId) into this view. */
    protected void init(Context context) {
        mContext = context;
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            View.inflate(context, layoutId, this);
        }
    }

    /** The layout the player inflates; 0 for none. */
    public abstract int getLayoutId();

    /** The action behind startPlayLogic. */
    public abstract void startPlayLogic();

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, (File) null, title);
    }

    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, String title) {
        return setUp(url, cacheWithPlay, cachePath, null, title);
    }

    /**
     * Remembers what to play. A player that is busy with this same url keeps its state; otherwise
     * it returns to the normal (cover) state.
     */
    public boolean setUp(String url, boolean cacheWithPlay, File cachePath, Map<String, String> mapHeadData, String title) {
        boolean sameUrl = url != null && url.equals(mOriginUrl);
        mOriginUrl = url;
        mUrl = url;
        mCache = cacheWithPlay;
        mCachePath = cachePath;
        mMapHeadData = mapHeadData;
        mTitle = title;
        if (!(sameUrl && isCurrentMediaListener() && mCurrentState > CURRENT_STATE_NORMAL)) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        return true;
    }

    /**
     * Asks for playback: the manager's previous player is completed, this one becomes the
     * manager's current player and, as nothing has to be decoded, is prepared at once.
     */
    protected void prepareVideo() {
        GSYVideoManager manager = GSYVideoManager.instance();
        if (manager.listener() != null && manager.listener() != this) {
            manager.listener().onCompletion();
        }
        manager.setListener(this);
        manager.setPlayTag(mPlayTag);
        manager.setPlayPosition(mPlayPosition);
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        }
        onPrepared();
    }

    /** Prepared: plays right away unless start-after-prepared is off. */
    protected void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) {
            return;
        }
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
        }
        setStateAndUi(mStartAfterPrepared ? CURRENT_STATE_PLAYING : CURRENT_STATE_PAUSE);
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        if (mGSYStateUiListener != null) {
            mGSYStateUiListener.onStateChanged(state);
        }
    }

    protected boolean isCurrentMediaListener() {
        return GSYVideoManager.instance().listener() == this;
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
        if (mVideoAllCallBack != null) {
            mVideoAllCallBack.onComplete(mOriginUrl, mTitle, this);
        }
    }

    @Override
    public void onVideoPause() {
        if (mCurrentState == CURRENT_STATE_PLAYING || mCurrentState == CURRENT_STATE_PREPAREING
                || mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PAUSE);
        }
    }

    @Override
    public void onVideoResume() {
        onVideoResume(true);
    }

    @Override
    public void onVideoResume(boolean seek) {
        if (mCurrentState == CURRENT_STATE_PAUSE) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onBackFullscreen() {
    }

    /** Stops this player's playback; the manager forgets it if it was the current player. */
    public void release() {
        if (isCurrentMediaListener()) {
            GSYVideoManager.instance().setListener(null);
        }
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public void setIfCurrentIsFullscreen(boolean ifCurrentIsFullscreen) {
        mIfCurrentIsFullscreen = ifCurrentIsFullscreen;
    }

    public void setPlayTag(String playTag) {
        mPlayTag = playTag;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setSeekOnStart(long seekOnStart) {
        mSeekOnStart = seekOnStart;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setStartAfterPrepared(boolean startAfterPrepared) {
        mStartAfterPrepared = startAfterPrepared;
    }

    public void setReleaseWhenLossAudio(boolean releaseWhenLossAudio) {
        mReleaseWhenLossAudio = releaseWhenLossAudio;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYStateUiListener(GSYStateUiListener gsyStateUiListener) {
        mGSYStateUiListener = gsyStateUiListener;
    }
}
