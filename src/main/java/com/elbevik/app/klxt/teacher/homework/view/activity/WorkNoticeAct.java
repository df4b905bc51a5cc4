/*
 * Lists published homework and notices for a teacher, with pull to refresh, paging, audio
 * playback, inline video and deletion. The activity is the view of a HomeworkListPresenter:
 * refresh and load-more events check the network and ask the presenter to load, the presenter
 * calls back showHomework, finishRefresh or showNoMoreData, and the rows come from the presenter's
 * getHomeworkList. Opening an item, picking classes and publishing each start an activity for
 * result, and onActivityResult decides whether to drop one row locally or reload the list. Audio
 * and video are stopped or paused when the activity pauses or when rows scroll away.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.model.SelectClass;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.router.RouterInjector;
import com.elbevik.app.klxt.teacher.common.router.provider.MainService;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.view.activity.AppPhotoViewAct;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.inputbox.DialogView;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeworkListContract;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeworkListPresenter;
import com.elbevik.app.klxt.teacher.homework.view.adapter.WorkNoticeAdapter;
import com.elbevik.app.library.audio.b.AudioPlayer;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.video.manager.VideoManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能简述：作业和通知/发布 列表
 */

public class WorkNoticeAct extends BaseAppActivity implements HomeworkListContract.HomeworkListView, OnLoadMoreListener, OnRefreshListener {

    /**
     * Request code for the publish screen; onActivityResult has no branch of its own for it, so
     * its result takes the generic reload branch.
     */
    private static final int REQUEST_CODE_PUBLISH = 0x99;

    @BindView(R.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.progress_layout)
    ProgressFrameLayout mProgressLayout;
    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    private UserInfo userInfo;
    private WorkNoticeAdapter adapter;

    private AnimationDrawable animationDrawable;// 帧动画
    private AudioPlayer audioPlayer;// 音频播放
    /**
     * Row index of the item last opened for detail; the request-18 result reads, and may remove,
     * the item at this index.
     */
    private int selectedPosition;

    private LinearLayoutManager layoutManager;
    /**
     * Visible row range, updated on every scroll and compared with the row of the playing video.
     */
    int firstVisiblePosition;
    int lastVisiblePosition;

    /**
     * Set by RouterInjector.inject in initData and may stay null when the router supplies no
     * MainService.
     */
    @Autowired
    MainService mainService;

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return createPresenter();
    }

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, WorkNoticeAct.class);
        activity.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        VideoManager.resumeAll();
    }

    @Override
    protected void onPause() {
        // Video and audio are stopped before the base pause runs, so nothing keeps playing while
        // the screen is hidden.
        VideoManager.pauseAll();
        stopAudio();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoManager.releaseAll();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_layout_toolbar_refresh_recyclerview;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Injection runs first so mainService is set before the base setup and before the first
        // load is started.
        RouterInjector.inject(this);
        super.initData(savedInstanceState);

        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        // Uses permission request code 9; a full grant makes onPermissionsGranted load the cached
        // list.
        requestStoragePermission();

        // The first load goes through the refresh layout, which has this activity as its listener
        // from the lines above.
        UiUtil.autoRefresh(mRefreshLayout);
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);

        titleBar.setTitleText(getString(R.string.homework_notice_title));
        titleBar.setRightText(getString(R.string.common_send_text));
        titleBar.showRightCtv();
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {
                finish();
            }

            @Override
            public void onClickRightCtv() {
                // The request-code-9 branch of onActivityResult expects the picked classes under
                // extra.select.classes.
                SelClassAct.start(WorkNoticeAct.this, -1, 9);
            }

            @Override
            public void onClickTitleCtv() {
            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            if (requestCode == 18) {
                // Request 18 is the detail screen opened from onItemClick; only a state of 2 on
                // the selected item removes that row locally, any other state reloads the list.
                int state = ((HomeworkListPresenter) getPresenter()).getHomeworkList().get(selectedPosition).getState();
                if (state == 2) {
                    ((HomeworkListPresenter) getPresenter()).getHomeworkList().remove(selectedPosition);
                    adapter.notifyItemRemoved(selectedPosition);
                    // Rebinds the rows from the removed index on so the positions they report
                    // shift down by one; removing row 2 of 5 makes the old row 3 report position
                    // 2.
                    adapter.notifyItemRangeChanged(selectedPosition, adapter.getItemCount());
                    showDeleteSuccess();
                } else {
                    UiUtil.autoRefresh(mRefreshLayout);
                }
            } else {
                if (requestCode == 9) {
                    // Request 9 carries the chosen classes; a missing or empty list shows a
                    // warning instead of opening the publish screen.
                    ArrayList<SelectClass> classIds = (ArrayList) data.getSerializableExtra("extra.select.classes");
                    if (classIds != null && classIds.size() > 0) {
                        MissionPublishAct.startForResult(WorkNoticeAct.this, classIds, true, REQUEST_CODE_PUBLISH);
                    } else {
                        showMessage(ToastUtil.ToastType.WARNING, getString(R.string.homework_sel_class_fail));
                    }
                } else {
                    // Results for any other request code reload the whole list.
                    UiUtil.autoRefresh(mRefreshLayout);
                }
            }
        }
    }

    public HomeworkListPresenter createPresenter() {
        // Also caches the user and the audio player singleton for the listeners and stopAudio, so
        // these fields are set only once the presenter is created.
        userInfo = UserInfoStore.getUserInfo(context);
        audioPlayer = AudioPlayer.getInstance();
        return new HomeworkListPresenter(this, context, userInfo);
    }

    @Override
    public void finishRefresh() {
        UiUtil.finishRefreshDelayed(mRefreshLayout);
    }

    @Override
    public void showHomework() {
        // The first call builds the adapter, layout manager and listeners over the presenter's
        // list; later calls only redraw, so the listeners are attached once.
        if (adapter == null) {
            adapter = new WorkNoticeAdapter(this, ((HomeworkListPresenter) getPresenter()).getHomeworkList(), true);
            mRecyclerView.setAdapter(adapter);
            layoutManager = new LinearLayoutManager(context);
            mRecyclerView.setLayoutManager(layoutManager);

            adapter.setListener(new WorkNoticeAdapter.OnNoticeActionListener() {
                @Override
                public void onItemClick(HomeWorkListInfo info, int position) {
                    // 详情
                    selectedPosition = position;
                    Intent intent = new Intent(WorkNoticeAct.this, PublishedMissionDetailAct.class);
                    intent.putExtra("missionId", info.getId() + "");
                    startActivityForResult(intent, 18);
                }

                @Override
                public void onImageClick(ArrayList<String> urls, int position) {
                    AppPhotoViewAct.start(WorkNoticeAct.this, urls, position);
                }

                @Override
                public void onAudioClick(final HomeWorkListInfo info, int position, ImageButton ibtnPlay) {
                    // Acts as a toggle: a tap while anything is playing stops and releases the
                    // player and resets the tapped button's icon; otherwise it starts the frame
                    // animation and plays this item's sound URL.
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                        audioPlayer.release();
                        animationDrawable.stop();
                        ibtnPlay.setImageResource(R.drawable.chatfrom_voice_playing);
                    } else {
                        ibtnPlay.setImageResource(R.drawable.voice_from_icon_anim);
                        // The animation is read back from the button after the animated drawable
                        // is set, and kept in the field so stopAudio and the stop branch can end
                        // it later.
                        animationDrawable = (AnimationDrawable) ibtnPlay.getDrawable();
                        animationDrawable.start();
                        audioPlayer.play(info.getSoundUrl());
                        audioPlayer.setCallback(new AudioPlayer.PlayerCallback() {
                            @Override
                            public void onTick(MediaPlayer mp) {

                            }

                            @Override
                            public void onFinished() {
                                // On a natural end, restores the static icon on the button that
                                // started playback.
                                animationDrawable.stop();
                                ibtnPlay.setImageResource(R.drawable.chatfrom_voice_playing);
                            }

                            @Override
                            public void onProgress(int currentPos, int duration) {

                            }
                        });
                    }
                }

                @Override
                public void onMenuClick(HomeWorkListInfo info, int position) {
                    showDeleteDialog(info.getId(), position);
                }
            });

            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //如果需要添加上下滑动加载更多的videoview 那就要判断是否应该暂停播放或者重新播放
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

                    // A negative current position means no video is tracked; otherwise a video
                    // from this list's rows whose row is outside the visible range is paused. With
                    // rows 3 to 7 visible, a video at row 9 is paused and one at row 5 keeps
                    // playing.
                    if (VideoManager.getInstance().getCurrentPosition() >= 0) {
                        int position = VideoManager.getInstance().getCurrentPosition();
                        if (VideoManager.getInstance().getCurrentUrl().equals("WorkNoticeViewHolder") &&
                                (position < firstVisiblePosition || position > lastVisiblePosition)) {
                            // Nothing is paused while the video is fullscreen for this activity;
                            // after pausing, the full redraw lets the rows show the paused player.
                            if (!VideoManager.isFullscreenActivity(WorkNoticeAct.this)) {
                                VideoManager.pauseAll();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }

            });
        } else {
            adapter.notifyDataSetChanged();
        }

        // Runs on both paths to switch between the list and the empty view.
        showDeleteSuccess();
    }

    @Override
    public void showDeleteSuccess() {
        // Content or empty view is chosen from the adapter count, so adapter must already exist;
        // it runs after every showHomework and after both local removals.
        if (adapter.getItemCount() > 0) {
            mProgressLayout.showContent();
        } else {
            mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(R.string.common_empty_title_text), null);
        }
    }

    @Override
    public boolean isViewFinishing() {
        return this.isFinishing();
    }

    @Override
    public void startHomeworkPolling() {
        // Polling starts only when the router supplied a MainService.
        if (mainService != null) {
            mainService.startHomeworkPolling(this);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Offline, no request is sent: the refresh animation ends and an error page with a retry
        // button replaces the list, and retry goes back through the refresh layout.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network,
                    getString(R.string.network_not_connected), null,
                    getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtil.autoRefresh(mRefreshLayout);
                        }
                    });
            return;
        }

        ((HomeworkListPresenter) getPresenter()).loadHomework(true);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Same offline handling as onRefresh; when online it asks the presenter for the next page
        // with loadHomework(false) instead of a reload.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network,
                    getString(R.string.network_not_connected), null,
                    getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UiUtil.autoRefresh(mRefreshLayout);
                        }
                    });
            return;
        }

        ((HomeworkListPresenter) getPresenter()).loadHomework(false);
    }

    @Override
    public void showNoMoreData() {
        // Marks the footer as having no more data, so further load-more gestures stop.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    private void stopAudio() {
        // A null animation means no audio was started here, so nothing is stopped; after the first
        // tap the player is stopped and released on every pause, playing or not.
        if (animationDrawable != null) {
            animationDrawable.stop();
            audioPlayer.stop();
            audioPlayer.release();
        }
    }

    private void showDeleteDialog(final int missionId, final int position) {
        View contentView = new DialogView(this)
                .getContentView("确定删除该家校通知单吗？学生端将同步删除！", false);
        View headerView = new DialogView(this)
                .getHeaderView(false, getString(R.string.prompt), false, -1);
        View footerView = new DialogView(this)
                .getFooterView(false, false, false,
                        getString(R.string.cancel), getString(R.string.sure), "");
        CommonFragmentDialog.newInstance().setContentView(contentView)
                .setHeadView(headerView)
                .setFooterView(footerView)
                .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseFragmentDialog dialog, View view) {
                        dialog.dismiss();
                        // The dialog closes on any click and only the confirm button deletes; the
                        // row leaves the list and the adapter first, then
                        // deleteHomework(missionId) is called on the presenter.
                        if (view.getId() == R.id.confirm_btn) {
                            ((HomeworkListPresenter) getPresenter()).getHomeworkList().remove(position);
                            adapter.notifyItemRemoved(position);
                            adapter.notifyItemRangeChanged(position, ((HomeworkListPresenter) getPresenter()).getHomeworkList().size());
                            ((HomeworkListPresenter) getPresenter()).deleteHomework(missionId);
                            showDeleteSuccess();
                        }
                    }
                })
                .show(getSupportFragmentManager());
    }

    public void requestStoragePermission() {
        // Request code 9 is matched again in onPermissionsGranted; the same number in
        // onActivityResult belongs to class selection.
        checkAndRequestPermissions(getString(R.string.common_permission_app_storage),
                9,
                PermissionConstants.STORAGE_PERMISSIONS);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        super.onPermissionsGranted(requestCode, perms);
        // Loads the cached list only when the granted list is as long as the full storage
        // permission set, so a partial grant loads nothing here.
        if (requestCode == 9 && PermissionConstants.STORAGE_PERMISSIONS.length == perms.size()) {
            ((HomeworkListPresenter) getPresenter()).loadCachedHomework();
        }
    }
}
