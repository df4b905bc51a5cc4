/*
 * Plays one local or remote video full screen, with a cover image and an optional title. Callers
 * pass the path, cover and title as intent extras through startPlayer. loadData checks the path,
 * resolves the cover source and starts playback on the StandardVideoPlayer. Lifecycle callbacks
 * pause and resume all playback through VideoManager. exitPlayer handles every way out: it can
 * turn an exit into a fullscreen toggle, and otherwise finishes after a short delay.
 */
package com.elbevik.app.library.video.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.elbevik.app.library.base.BaseActivity;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.elbevik.app.library.video.R;
import com.elbevik.app.library.video.manager.VideoManager;
import com.elbevik.app.library.video.c.PlayerCallback;
import com.elbevik.app.library.video.d.PlayerController;
import com.elbevik.app.library.video.widget.StandardVideoPlayer;

import java.io.File;

public class VideoPlayerAct extends BaseActivity implements PlayerCallback {

    private static final String EXTRA_VIDEO_PATH = "extra.videoPath";

    private static final String EXTRA_VIDEO_THUMBNAIL = "extra.videoThumbnail";

    private static final String EXTRA_VIDEO_TITLE = "extra.videoTitle";

    /**
     * Read only in loadData, defaulting to false when absent, in which case the download button is
     * hidden.
     */
    private static final String EXTRA_VIDEO_DOWNLOAD = "extra.videoDownload";

    private StandardVideoPlayer videoPlayer;

    private ImageView downloadButton;

    private String videoPath;

    private String thumbPath;

    private String videoTitle;

    /**
     * Wraps this activity and the player. The fullscreen button toggles through it, and exitPlayer
     * reads its current state.
     */
    private PlayerController playerHelper;

    public static void startPlayer(Context context, String videoPath, String thumbPath, String videoTitle) {
        Intent intent = new Intent(context, VideoPlayerAct.class);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        intent.putExtra(EXTRA_VIDEO_THUMBNAIL, thumbPath);
        intent.putExtra(EXTRA_VIDEO_TITLE, videoTitle);
        // Only an Activity can start another activity without FLAG_ACTIVITY_NEW_TASK, and only an
        // Activity has a transition to override.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.zoom_in, 0);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    public static void startPlayer(Fragment fragment, String videoPath, String thumbPath, String videoTitle) {
        Intent intent = new Intent(fragment.getActivity(), VideoPlayerAct.class);
        intent.putExtra(EXTRA_VIDEO_PATH, videoPath);
        intent.putExtra(EXTRA_VIDEO_THUMBNAIL, thumbPath);
        intent.putExtra(EXTRA_VIDEO_TITLE, videoTitle);
        fragment.startActivity(intent);
        fragment.getActivity().overridePendingTransition(R.anim.zoom_in, 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is set on the window, so the
        // window setup runs ahead of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        initImmersionBar();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.video_act_video_player;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        videoPlayer = (StandardVideoPlayer) findViewById(R.id.videoplayer);
        // The download button is found inside the player's own view tree, not the activity layout.
        downloadButton = (ImageView) videoPlayer.findViewById(R.id.download);

        playerHelper = new PlayerController(this, videoPlayer);

        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playerHelper.toggleFullscreen();
            }
        });

        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        //自定义封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.setIfCurrentIsFullscreen(true);
        //是否需要屏幕锁定按钮
        videoPlayer.setNeedLockFull(true);
        //设置旋转
        videoPlayer.setRotateViewAuto(true);
        // 设置全屏动画
        videoPlayer.setShowFullAnimation(true);
    }

    @Override
    protected void initView() {
        downloadButton.setOnClickListener(this::onDownloadClick);
    }

    private void onDownloadClick(View view) {
        // Repeated fast taps are ignored. Otherwise the path and cover path are forwarded to the
        // onPlayStart callback.
        if (ClickUtil.isFastClick())return;
        onPlayStart(videoPath, thumbPath);
    }

    @Override
    protected void loadData() {
        videoPath = getIntent().getStringExtra(EXTRA_VIDEO_PATH);
        // Without a video path nothing can play, so the player exits at once through the normal
        // exit path.
        if (StringUtils.isEmpty(videoPath)) {
            Toast.makeText(this, "参数[record_video_path]错误", Toast.LENGTH_SHORT).show();
            exitPlayer();
            return;
        }

        thumbPath = getIntent().getStringExtra(EXTRA_VIDEO_THUMBNAIL);
        videoTitle = getIntent().getStringExtra(EXTRA_VIDEO_TITLE);

        boolean hasDownload = getIntent().getBooleanExtra(EXTRA_VIDEO_DOWNLOAD, false);
        downloadButton.setVisibility(hasDownload ? View.VISIBLE : View.GONE);

        // A local cover path is turned into a file path through a file Uri. With no cover and a
        // local video, the video file itself becomes the cover source. With no cover and an http
        // video, thumbPath stays as read.
        if (!TextUtils.isEmpty(thumbPath)) {
            if (!StringUtils.isHttpUrl(thumbPath)) {
                thumbPath = Uri.fromFile(new File(thumbPath)).getPath();
            }
        } else {
            if (!StringUtils.isHttpUrl(videoPath)) {
                thumbPath = Uri.fromFile(new File(videoPath)).getPath();
            }
        }

        ImageLoader.loadWithDefaults(context, thumbPath, (ImageView) videoPlayer.getThumbImageView());
        // INVISIBLE rather than GONE keeps the title's space in the layout when there is no title.
        videoPlayer.getTitleTextView().setVisibility(TextUtils.isEmpty(videoTitle) ? View.INVISIBLE : View.VISIBLE);
        videoPlayer.setUp(videoPath, true, videoTitle);
        videoPlayer.startPlayLogic();

    }


    @Override
    public void onBackPressed() {
        exitPlayer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoManager.resumeAll();
    }

    @Override
    public void onPause() {
        super.onPause();
        VideoManager.pauseAll();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoManager.pauseAll();
    }

    private void exitPlayer() {
        // When the controller reports state 0, back is turned into a click on the fullscreen
        // button and the activity stays open.
        if (playerHelper.getCurrentState() == 0) {
            videoPlayer.getFullscreenButton().performClick();
            return;
        }
        // Callbacks are cleared and playback paused first. The finish and zoom-out animation then
        // run 400 ms later on the main looper.
        videoPlayer.setVideoAllCallBack(null);
        VideoManager.pauseAll();

        new Handler(Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        overridePendingTransition(0, R.anim.zoom_out);
                    }
                }, 400);
    }

    @Override
    public void onPlayStart(String url, String title) {

    }

    @Override
    public void onPlayStart(String url, String title, String video) {

    }

    /**
     * 初始化沉浸式
     */
    protected void initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this).fullScreen(true).navigationBarDarkIcon(true).hideBar(BarHide.FLAG_HIDE_BAR).init();
    }
}
