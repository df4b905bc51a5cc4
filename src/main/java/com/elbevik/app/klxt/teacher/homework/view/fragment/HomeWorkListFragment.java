/*
 * Shows a teacher's homework items for one state in a pull-to-refresh, paged list, where the
 * presenter owns the list and this fragment only renders it. The presenter reports back through
 * refreshListView, onListSynced and showNoMoreData. Because the adapter wraps the presenter's own
 * list, rows removed here from that list appear after the matching notifyItem calls. An item click
 * stores selectedInfo and opens a screen chosen by the item's kind and state, and later activity
 * results and bus events find that same row by id to remove or update it.
 */
package com.elbevik.app.klxt.teacher.homework.view.fragment;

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

import com.elbevik.app.klxt.teacher.base.BaseAppFragment;
import com.elbevik.app.klxt.teacher.common.constants.PermissionConstants;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.view.activity.AppPhotoViewAct;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.inputbox.DialogView;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkListContract2;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkListPresenterImpl;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkListInfo;
import com.elbevik.app.klxt.teacher.homework.view.activity.CheckDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.EngCheckDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.KeHouWorkAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.ParagraphPreviewAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.PublishedMissionDetailAct;
import com.elbevik.app.klxt.teacher.homework.view.activity.ReadingPreviewAct;
import com.elbevik.app.klxt.teacher.homework.view.adapter.HomeWorkListAdapter;
import com.elbevik.app.library.audio.b.AudioPlayer;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.rxbus.ResultCallback;
import com.elbevik.app.library.rxbus.RxBus;
import com.elbevik.app.library.rxbus.ThreadMode;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.video.manager.VideoManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the presenter's view and as the refresh layout's listener for both pull-to-refresh and
 * load-more.
 */
public class HomeWorkListFragment extends BaseAppFragment implements HomeWorkListContract2.ListView2, OnLoadMoreListener, OnRefreshListener {
    /**
     * Argument keys written by newInstance and read back by createPresenter.
     */
    private static final String extraAccount = "extra.account";
    private static final String extraFrom = "extra.from";
    private static final String extraState = "extra.state";
    /**
     * The ViewBinding constructor assigns these three fields by resource name, and its unbind sets
     * them to null.
     */
    @BindView(3261)
    SmartRefreshLayout mRefreshLayout;
    @BindView(3199)
    ProgressFrameLayout mProgressLayout;
    @BindView(3255)
    RecyclerView mRecyclerView;

    private HomeWorkListAdapter adapter;

    private UserInfo userInfo;
    /**
     * Homework state shown by this list, passed to the presenter and to every loadList call; state
     * 2 also lets results and bus events remove rows.
     */
    private int state;

    private LinearLayoutManager layoutManager;
    /**
     * Null until the first audio click starts an animation; stopVoicePlayback uses null to mean
     * there is nothing to stop.
     */
    private AnimationDrawable voiceAnimation;
    private AudioPlayer audioPlayer;

    /**
     * Set only by item clicks; onActivityResult and the bus callbacks find the same row again by
     * its id, since a position goes stale if the list is reloaded or shrinks.
     */
    private HomeWorkListInfo selectedInfo;
    /**
     * Updated on every scroll so the video check can compare the playing position with the visible
     * range.
     */
    int firstVisiblePosition, lastVisiblePosition;

    /**
     * Delegates to createPresenter, which also reads userInfo and state from the arguments, so
     * those fields are set only once the base class asks for the presenter.
     */
    @Override
    public MvpBase.MvpPresenter providePresenter() {
        return createPresenter();
    }

    /**
     * For example, newInstance(user, 2) builds a list of state-2 items for that user.
     */
    public static HomeWorkListFragment newInstance(UserInfo userInfo, int state) {
        HomeWorkListFragment fragment = new HomeWorkListFragment();

        Bundle args = new Bundle();
        args.putSerializable(extraAccount, userInfo);
        args.putInt(extraState, state);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Pauses videos and stops any voice clip before the base class handles the pause.
     */
    @Override
    public void onPause() {
        VideoManager.pauseAll();
        stopVoicePlayback();
        super.onPause();
    }

    /**
     * Drops the bus subscriptions made in registerRxBus and frees every video before the view goes
     * away.
     */
    @Override
    public void onDestroyView() {
        RxBus.getInstance().unregister(this);
        VideoManager.releaseAll();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        VideoManager.resumeAll();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_layout_include_refresh_recyclerview;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        // Both listeners are set before UiUtil.autoRefresh runs on the layout.
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadMoreListener(this);

        // Granting storage makes onPermissionsGranted call loadCachedList on the presenter.
        requestStoragePermission();
        UiUtil.autoRefresh(mRefreshLayout);
        registerRxBus();
    }

    /**
     * 删除确认
     */
    private void showDeleteDialog(final int id, final int position) {
        View contentView = new DialogView(activity).getContentView(getString(R.string.homework_list_del), false);
        View headerView = new DialogView(activity).getHeaderView(false, getString(R.string.prompt), false, -1);
        View footerView = new DialogView(activity).getFooterView(false, false, false, getString(R.string.cancel),
                getString(R.string.sure), "");
        CommonFragmentDialog
                .newInstance()
                .setContentView(contentView)
                .setHeadView(headerView)
                .setFooterView(footerView)
                .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
                    @Override
                    public void onClick(BaseFragmentDialog dialog, View v) {
                        dialog.dismiss();
                        // The dialog closes on any click, but only the confirm button removes the
                        // item.
                        if (v.getId() == R.id.confirm_btn) {
                            ((HomeWorkListPresenterImpl) getPresenter()).getHomeWorkList().remove(position);
                            adapter.notifyItemRemoved(position);
                            // Rebinds the rows after the removed one so their positions move down
                            // by one.
                            adapter.notifyItemRangeChanged(position, adapter.getItemCount());

                            ((HomeWorkListPresenterImpl) getPresenter()).deleteHomeWork(id);
                            showContentOrEmpty();
                        }
                    }
                }).show(getActivity().getSupportFragmentManager());
    }

    /**
     * Reads the arguments that newInstance stored and picks up the shared AudioPlayer before it
     * builds the presenter.
     */
    public HomeWorkListPresenterImpl createPresenter() {

        userInfo = (UserInfo) getArguments().getSerializable(extraAccount);
        state = getArguments().getInt(extraState);

        audioPlayer = AudioPlayer.getInstance();

        return new HomeWorkListPresenterImpl(this, context, userInfo, state);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // When offline, ends the refresh indicator and shows an error page whose retry button
        // starts a refresh again.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network, getResources().getString(R.string.network_not_connected), null
                , getResources().getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtil.autoRefresh(mRefreshLayout);
                    }
                });
            return;
        }

        ((HomeWorkListPresenterImpl) getPresenter()).loadList(true, state);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Uses the same offline handling as onRefresh.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network, getResources().getString(R.string.network_not_connected), null
                , getResources().getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UiUtil.autoRefresh(mRefreshLayout);
                    }
                });
            return;
        }

        ((HomeWorkListPresenterImpl) getPresenter()).loadList(false, state);
    }

    @Override
    public void onListSynced() {
        UiUtil.finishRefreshDelayed(mRefreshLayout);
    }

    /**
     * The first call for each view builds the adapter over the presenter's list object itself, so later calls
     * only need notifyDataSetChanged; replacing that list would leave the adapter showing the old
     * one.
     */
    @Override
    public void refreshListView() {
        // The second test catches a RecyclerView that no longer holds this adapter, such as one
        // from a recreated view, so the adapter is built again for it.
        if (null == adapter || mRecyclerView.getAdapter() != adapter) {
            adapter = new HomeWorkListAdapter(getActivity(), ((HomeWorkListPresenterImpl) getPresenter()).getHomeWorkList());
            layoutManager = new LinearLayoutManager(context);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setAdapter(adapter);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    // For example, if rows 3 to 7 are visible and the video at position 9 is
                    // playing, that position is out of range and the video is released.
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    if (VideoManager.getInstance().getCurrentPosition() >= 0) {
                        int currentPosition = VideoManager.getInstance().getCurrentPosition();
                        if (VideoManager.getInstance().getPlayTag().equals("TimeLineViewHolder")) {
                            if ((currentPosition < firstVisiblePosition || currentPosition > lastVisiblePosition)) {
                                if (!VideoManager.isFullscreenActivity(getActivity())) {
                                    VideoManager.releaseAll();
                                    // Rebinds every row so the released player no longer shows as
                                    // playing.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            });

            adapter.setActionListener(new HomeWorkListAdapter.OnHomeWorkActionListener() {
                @Override
                public void onImageClick(ArrayList<String> imgs, int currentIndex) {
                    AppPhotoViewAct.start(activity, imgs, currentIndex);
                }

                @Override
                public void onAudioClick(final HomeWorkListInfo work, int position, final ImageButton button) {
                    // Works as a toggle: if any clip is playing it is stopped and the icon is
                    // reset, otherwise this item's clip starts with an animated icon.
                    if (audioPlayer.isPlaying()) {
                        audioPlayer.stop();
                        audioPlayer.release();
                        voiceAnimation.stop();
                        button.setImageResource(R.drawable.chatfrom_voice_playing);
                    } else {
                        button.setImageResource(R.drawable.voice_from_icon_anim);
                        voiceAnimation = (AnimationDrawable) button.getDrawable();
                        voiceAnimation.start();
                        audioPlayer.play(work.getSoundUrl());
                        // Once playback ends, the callback stops the animation and restores the
                        // still icon on the same button.
                        audioPlayer.setCallback(new AudioPlayer.PlayerCallback() {
                            @Override
                            public void onProgress(int progress, int totalDuration) {

                            }

                            @Override
                            public void onFinished() {
                                voiceAnimation.stop();
                                button.setImageResource(R.drawable.chatfrom_voice_playing);
                            }

                            @Override
                            public void onTick(MediaPlayer mediaPlayer) {

                            }
                        });
                    }
                }

                @Override
                public void onItemClick(HomeWorkListInfo homeWorkListInfo, int position) {
                    // Stored before branching so onActivityResult and the bus callbacks can find
                    // this row by id.
                    selectedInfo = homeWorkListInfo;
                    if (homeWorkListInfo.isReadHomeWork()) {
                        // Items in state 2 open a preview, and other states open the checking
                        // screen.
                        if (homeWorkListInfo.getState() == 2) {// 待发布
                            ReadingPreviewAct.start(activity, homeWorkListInfo, null);
                        } else {//发布后
                            CheckDetailAct.start(activity, homeWorkListInfo);
                        }
                    } else if (homeWorkListInfo.isSpokenEnglish()) {
                        if (homeWorkListInfo.getState() == 2) {//待发布
                            ParagraphPreviewAct.startFromFragment(HomeWorkListFragment.this, homeWorkListInfo, 1);
                        } else {//发布后
                            EngCheckDetailAct.start(activity, homeWorkListInfo);
                        }
                    } else if (homeWorkListInfo.isKeHou()) {
                        if (homeWorkListInfo.getState() == 2) {
                            showMessage(ToastUtil.ToastType.WARNING, "该练习尚未发布，无法查看");
                        } else {
                            KeHouWorkAct.launch(activity, null, homeWorkListInfo);
                        }

                    } else {
                        // Any other kind opens the mission detail screen for result under request
                        // code 18, with the id sent as a string.
                        Intent intent = new Intent(activity, PublishedMissionDetailAct.class);
                        intent.putExtra("missionId", "" + homeWorkListInfo.getId());
                        startActivityForResult(intent, 18);
                    }
                }

                @Override
                public void onDoWorkClick(HomeWorkListInfo homeWorkListInfo, int position) {
                    // Passes both the id for the server delete and the position for the local
                    // removal.
                    showDeleteDialog(homeWorkListInfo.getId(), position);
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
        showContentOrEmpty();
    }

    @Override
    public void showContentOrEmpty() {
        // showContentOrEmpty picks between content and the empty page by item count, so it is called
        // after every change to the list.
        if (adapter.getItemCount() > 0) {
            mProgressLayout.showContent();
        } else {
            mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(R.string.homework_list_empty, getStateLabel()),
                null);
        }
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    /**
     * This page shows no progress dialog; its content or empty state follows showContentOrEmpty.
     */
    @Override
    public void hideProgress() {
    }

    @Override
    public void showNoMoreData() {
        // Stops further load-more calls once the presenter has no more pages.
        mRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing happens unless the result is OK and carries data. Code 18 on a state-2 list
        // removes the selected row, and every other request code reloads the whole list.
        if (null != data && resultCode == Activity.RESULT_OK) {
            if (requestCode == 18) {
                if (state == 2) {//待发布
                    int index = findSelectedIndex(((HomeWorkListPresenterImpl) getPresenter()).getHomeWorkList());
                    if (index >= 0) {
                        ((HomeWorkListPresenterImpl) getPresenter()).getHomeWorkList().remove(index);
                        adapter.notifyItemRemoved(index);
                        adapter.notifyItemRangeChanged(index,
                                adapter.getItemCount());

                        showContentOrEmpty();
                    }
                }
            } else {
                UiUtil.autoRefresh(mRefreshLayout);
            }
        }
    }

    /**
     * Request code 9 is the one that onPermissionsGranted checks.
     */
    public void requestStoragePermission() {
        checkAndRequestPermissions(getString(R.string.common_permission_app_storage),
                9, PermissionConstants.STORAGE_PERMISSIONS);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List perms) {
        super.onPermissionsGranted(requestCode, perms);

        // Loads the cache only when every storage permission was granted, which the code tests as
        // the granted count equalling the requested count.
        if (requestCode == 9
                && PermissionConstants.STORAGE_PERMISSIONS.length == perms.size()) {
            ((HomeWorkListPresenterImpl) getPresenter()).loadCachedList();
        }
    }

    private void stopVoicePlayback() {
        // Acts only if a clip was ever started, using voiceAnimation as the marker.
        if (null != voiceAnimation) {
            voiceAnimation.stop();
            audioPlayer.stop();
            audioPlayer.release();
        }
    }

    /**
     * Maps states 1 to 4 to the label shown on the empty page, and any other state gives an empty
     * label.
     */
    private String getStateLabel() {
        String stateLabel;
        switch (state) {
            case 1:
                stateLabel = "进行中";
                break;
            case 2:
                stateLabel = "待发布";
                break;
            case 3:
                stateLabel = "已检查";
                break;
            case 4:
                stateLabel = "待检查";
                break;
            default:
                stateLabel = "";
        }

        return stateLabel;
    }

    /**
     * Searches linearly for the first item with the selected id and skips null entries. It returns
     * -1 if nothing was selected, the list is null, or no id matches, so [7, 12] with id 12 gives
     * 1.
     */
    private int findSelectedIndex(List<HomeWorkListInfo> list) {
        if (null == selectedInfo || null == list) {
            return -1;
        }
        int id = selectedInfo.getId();
        for (int i = 0; i < list.size(); i++) {
            HomeWorkListInfo info = list.get(i);
            if (null != info && info.getId() == id) {
                return i;
            }
        }
        return -1;
    }

    private void registerRxBus() {
        // 作业布置通知列表更新
        RxBus.getInstance().subscribe(this, 8, ThreadMode.MAIN, Boolean.class, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean isMission) throws Exception {
                if (isMission) {
                    UiUtil.autoRefresh(mRefreshLayout);
                }
            }
        });
        // 作业批阅后更新状态
        RxBus.getInstance().subscribe(this, 9, ThreadMode.MAIN, Boolean.class, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean isMission) throws Exception {
                if (null != adapter && isMission) {
                    List<HomeWorkListInfo> list = ((HomeWorkListPresenterImpl) getPresenter()).getHomeWorkList();
                    if (null != list && list.size() > 0) {
                        // The row is found by the id of the clicked item; none is found if it is gone.
                        int index = findSelectedIndex(list);
                        HomeWorkListInfo homeWorkListInfo = index >= 0 ? list.get(index) : null;
                        if (null != homeWorkListInfo) {
                            // A state-2 list drops the row. Otherwise a row in state 4 is set to
                            // state 3 locally and only that row is rebound.
                            if (state == 2) {//待发布
                                ((HomeWorkListPresenterImpl) getPresenter()).getHomeWorkList().remove(index);
                                adapter.notifyItemRemoved(index);
                                adapter.notifyItemRangeChanged(index, adapter.getItemCount());

                                showContentOrEmpty();
                            } else {//未批阅
                                if (homeWorkListInfo.getState() == 4) {//未批阅
                                    //  修改作业为已检查
                                    homeWorkListInfo.setState(3);
                                    adapter.notifyItemChanged(index);
                                }
                            }
                        }
                    }
                }
            }
        });
    }
}
