package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * Stand-in for GSYVideoPlayer's utils.GSYVideoHelper (the library needs native ijkplayer code
 * and is not served here): lets one player serve a list. addVideoPlayer puts the player into the
 * container of the item at the current play position/tag and the item's cover into every other;
 * startPlay applies the options (GSYVideoHelperBuilder) and starts; the player can be moved to a
 * fullscreen container or a small window and back, and released. Nothing is drawn. Only the
 * members the app calls.
 */
public class GSYVideoHelper {

    private final Context mContext;
    private final StandardGSYVideoPlayer mGsyVideoPlayer;
    private GSYVideoHelperBuilder mVideoOptionBuilder;

    /** The container of the item that plays. */
    private ViewGroup mViewGroup;
    private ViewGroup mFullViewContainer;

    private int mPlayPosition = -1;
    private String mPlayTAG = "NULL";
    private boolean isFull;
    private boolean isSmall;

    public GSYVideoHelper(Context context, StandardGSYVideoPlayer player) {
        mContext = context;
        mGsyVideoPlayer = player;
    }

    /**
     * Binds a list item: the item at the current play position and tag gets the player in its
     * container and its play button hidden; any other gets its cover view and play button.
     */
    public void addVideoPlayer(int position, View imgView, String tag, ViewGroup container, View playBtn) {
        container.removeAllViews();
        if (isCurrentViewPlaying(position, tag)) {
            mViewGroup = container;
            if (!isFull && !isSmall) {
                detachPlayer();
                container.addView(mGsyVideoPlayer);
            }
            if (playBtn != null) {
                playBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            if (playBtn != null) {
                playBtn.setVisibility(View.VISIBLE);
            }
            if (imgView != null) {
                detachView(imgView);
                container.addView(imgView);
            }
        }
    }

    public StandardGSYVideoPlayer getGsyVideoPlayer() {
        return mGsyVideoPlayer;
    }

    public void setPlayPositionAndTag(int playPosition, String playTAG) {
        mPlayPosition = playPosition;
        mPlayTAG = playTAG;
    }

    /** Applies the options to the player and starts it in the current item's container. */
    public void startPlay() {
        if (isSmall()) {
            smallVideoToNormal();
        }
        if (mVideoOptionBuilder == null) {
            throw new NullPointerException("mVideoOptionBuilder can't be null");
        }
        mGsyVideoPlayer.release();
        mVideoOptionBuilder.build(mGsyVideoPlayer);
        mGsyVideoPlayer.setPlayPosition(mPlayPosition);
        mGsyVideoPlayer.setPlayTag(mPlayTAG);
        if (!isFull && mViewGroup != null && mGsyVideoPlayer.getParent() != mViewGroup) {
            detachPlayer();
            mViewGroup.removeAllViews();
            mViewGroup.addView(mGsyVideoPlayer);
        }
        mGsyVideoPlayer.startPlayLogic();
    }

    /** Toggles the player between its item container and the fullscreen container. */
    public void doFullBtnLogic() {
        if (!isFull) {
            ViewGroup full = mFullViewContainer != null ? mFullViewContainer : activityContent();
            if (full == null) {
                return;
            }
            detachPlayer();
            full.addView(mGsyVideoPlayer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mGsyVideoPlayer.setIfCurrentIsFullscreen(true);
            isFull = true;
        } else {
            detachPlayer();
            if (mViewGroup != null) {
                mViewGroup.removeAllViews();
                mViewGroup.addView(mGsyVideoPlayer);
            }
            mGsyVideoPlayer.setIfCurrentIsFullscreen(false);
            isFull = false;
        }
    }

    public boolean isFull() {
        return isFull;
    }

    public boolean isSmall() {
        return isSmall;
    }

    /** Moves the player into a small window of the given size at the bottom end of the screen. */
    public void showSmallVideo(Point size, boolean actionBar, boolean statusBar) {
        ViewGroup content = activityContent();
        if (content == null || isFull) {
            return;
        }
        detachPlayer();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size.x, size.y, Gravity.BOTTOM | Gravity.END);
        content.addView(mGsyVideoPlayer, params);
        isSmall = true;
    }

    /** Moves the player from the small window back into its item container. */
    public void smallVideoToNormal() {
        if (!isSmall) {
            return;
        }
        detachPlayer();
        if (mViewGroup != null) {
            mViewGroup.removeAllViews();
            mViewGroup.addView(mGsyVideoPlayer);
        }
        isSmall = false;
    }

    /** Stops the player, takes it out of the list and forgets the play position and tag. */
    public void releaseVideoPlayer() {
        if (isFull) {
            doFullBtnLogic();
        }
        if (isSmall) {
            smallVideoToNormal();
        }
        detachPlayer();
        mGsyVideoPlayer.release();
        mPlayPosition = -1;
        mPlayTAG = "NULL";
    }

    /** Leaves fullscreen if the player is in it; returns whether it was. */
    public boolean backFromFull() {
        if (isFull) {
            doFullBtnLogic();
            return true;
        }
        return false;
    }

    /** The container the player is shown in when it goes fullscreen (default: the activity content). */
    public void setFullViewContainer(ViewGroup fullViewContainer) {
        mFullViewContainer = fullViewContainer;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public String getPlayTAG() {
        return mPlayTAG;
    }

    public boolean isCurrentViewPlaying(int position, String tag) {
        return mPlayPosition == position && mPlayTAG.equals(tag);
    }

    public void setGsyVideoOptionBuilder(GSYVideoHelperBuilder mVideoOptionBuilder) {
        this.mVideoOptionBuilder = mVideoOptionBuilder;
    }

    private void detachPlayer() {
        detachView(mGsyVideoPlayer);
    }

    private static void detachView(View view) {
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
    }

    private ViewGroup activityContent() {
        Activity activity = CommonUtil.scanForActivity(mContext);
        return activity == null ? null : (ViewGroup) activity.findViewById(android.R.id.content);
    }

    /**
     * Stand-in for GSYVideoHelper.GSYVideoHelperBuilder: the list player's options, with whether
     * fullscreen hides the action bar and status bar (held only; nothing is drawn here).
     */
    public static class GSYVideoHelperBuilder extends GSYVideoOptionBuilder {

        protected boolean mHideActionBar;
        protected boolean mHideStatusBar;

        public boolean isHideActionBar() {
            return mHideActionBar;
        }

        public GSYVideoHelperBuilder setHideActionBar(boolean hideActionBar) {
            this.mHideActionBar = hideActionBar;
            return this;
        }

        public boolean isHideStatusBar() {
            return mHideStatusBar;
        }

        public GSYVideoHelperBuilder setHideStatusBar(boolean hideStatusBar) {
            this.mHideStatusBar = hideStatusBar;
            return this;
        }
    }
}
