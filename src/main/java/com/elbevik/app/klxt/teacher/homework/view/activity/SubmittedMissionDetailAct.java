package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.enums.InteractionType;
import com.elbevik.app.klxt.teacher.common.model.Comment;
import com.elbevik.app.klxt.teacher.common.model.Praise;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.MediaFileUtils;
import com.elbevik.app.klxt.teacher.common.util.PickerDialogs;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.view.activity.AppPhotoViewAct;
import com.elbevik.app.klxt.teacher.common.view.adapter.CommentAdapter;
import com.elbevik.app.klxt.teacher.common.widget.MultiImageView;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.DialogItemInfo;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressLinearLayout;
import com.elbevik.app.klxt.teacher.common.widget.favortview.FavortListAdapter;
import com.elbevik.app.klxt.teacher.common.widget.favortview.FavortListView;
import com.elbevik.app.klxt.teacher.common.widget.inputbox.CommentDialog;
import com.elbevik.app.klxt.teacher.common.widget.popwindow.MyPopupWindow;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.R2;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkCommentContract;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeWorkDetailPresenter;
import com.elbevik.app.library.audio.b.AudioPlayer;
import com.elbevik.app.library.base.mvp.MvpBase;
import com.elbevik.app.library.image.model.PhotoViewParams;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.ClickUtil;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.elbevik.app.library.support.widget.CircleImageView;
import com.elbevik.app.library.support.widget.CustomListView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class SubmittedMissionDetailAct extends BaseAppActivity implements HomeWorkCommentContract.HomeWorkCommentView, OnRefreshListener {

    @BindView(R2.id.layout_mission_video)
    View layoutMissionVideo;

    @BindView(R2.id.layout_mission_audio)
    View layoutMissionAudio;

    @BindView(R2.id.ll_praisecomment)
    View layoutPraiseAndComment;

    @BindView(R2.id.line)
    View praiseAndCommentDividLine;

    @BindView(R2.id.gv_mission_images)
    MultiImageView gvImages;

    @BindView(R2.id.lv_comment)
    CustomListView lvComments;

    @BindView(R2.id.iv_mission_head)
    CircleImageView ivHead;

    @BindView(R2.id.iv_mission_video_cover)
    ImageView ivCover;

    @BindView(R2.id.iv_mission_play)
    ImageView ivPlay;

    @BindView(R2.id.iv_audio_cover)
    ImageView ivAudioCover;

    @BindView(R2.id.iv_mission_single_image)
    ImageView ivSingleImage;

    @BindView(R2.id.iv_share_pop)
    ImageView ivPop;

    @BindView(R2.id.iv_arrow)
    ImageView ivArrow;

    @BindView(R2.id.iv_mission_recommend)
    ImageView ivRecommend;

    @BindView(R2.id.tv_mission_teacher)
    TextView tvTeacher;

    @BindView(R2.id.tv_share_time)
    TextView tvShareTime;

    @BindView(R2.id.tv_delete)
    TextView tvDelete;

    @BindView(R2.id.flv_trends_like)
    FavortListView flvPraise;

    @BindView(R2.id.layout_operate)
    View layoutOperate;

    @BindView(R2.id.progress_layout)
    ProgressLinearLayout mProgressLayout;

    @BindView(R2.id.refresh_layout)
    SmartRefreshLayout mRefreshLayout;

    @BindView(R2.id.iv_zan_pic)
    ImageView ivZanPic;


    private CommentDialog commentDialog;
    private CommentAdapter commentAdapter;
    private FavortListAdapter praiseAdapter;

    /**
     * One player is shared by the audio cover's click handler and onPause, so leaving the screen
     * can stop whatever the click started.
     */
    private AudioPlayer audioPlayer = new AudioPlayer();
    private String schoolCode;
    private String userId;
    /**
     * The last comment text that was sent, already trimmed. showCommentId reuses it to build the
     * local copy of the new comment once the server returns its id.
     */
    private String commentContent;

    /**
     * The recommend state that was requested. It is set just before setHomeWorkPraise and read in
     * onPraiseSuccess to pick the toast and the badge, so it must not change while a request is
     * pending. showImageArea resets it from the loaded model.
     */
    private boolean isTop;
    private UserInfo userInfo;
    private String submittedMissionId;
    /**
     * Set only when a comment is deleted. It holds the id passed to deleteComment.
     */
    private String selectedCommentId;
    private String studentId;
    private String workStateId;

    /**
     * Starts the screen with the three ids as Intent extras. createPresenter reads them back under
     * the same keys, so a key changed here must be changed there too.
     */
    public static void open(Activity activity, String submittedMissionId, String studentId,String workStateId) {
        Intent intent = new Intent(activity, SubmittedMissionDetailAct.class);
        intent.putExtra("submittedMissionId", submittedMissionId);
        intent.putExtra("studentId", studentId);
        intent.putExtra("workStateId", workStateId);
        activity.startActivity(intent);
    }

    @Override
    public MvpBase.MvpPresenter providePresenter() {
        // The presenter is built by createPresenter, which also fills the user and id fields as a
        // side effect.
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.homework_act_mission_detail_of_submitted;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // The like list starts hidden. showCommentsAndPraises decides its visibility once data
        // arrives.
        flvPraise.setVisibility(View.GONE);
        commentDialog = new CommentDialog(this);
        // With the adapter still null, this call only creates the adapter and attaches it, and the
        // null list is never read. Later calls take the update branch instead.
        updatePraiseList(null);

        mRefreshLayout.setOnRefreshListener(this);
        // The screen has one detail record, so only pull-to-refresh is enabled and paging is off.
        mRefreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void initTitleBar(Bundle savedInstanceState) {
        super.initTitleBar(savedInstanceState);
        titleBar.setDelegate(new BGATitleBar.Delegate() {
            @Override
            public void onClickLeftCtv() {//返回
                // RESULT_OK is returned on every back press from the title bar, whether or not
                // anything changed, so the caller can refresh its list.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onClickTitleCtv() {

            }

            @Override
            public void onClickRightCtv() {

            }

            @Override
            public void onClickRightSecondaryCtv() {

            }
        });
    }

    @Override
    protected void initListeners() {
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 视频播放
                MediaFileUtils.playVideo(SubmittedMissionDetailAct.this, ((HomeWorkDetailPresenter) getPresenter()).getMissionCompleted().getVideoUrl(), "", "");
            }
        });

        ivAudioCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cover works as a toggle: while a clip is playing a tap stops it, otherwise
                // it plays the model's sound URL with ivAudioCover as the icon.
                if (audioPlayer.isPlaying()) {
                    audioPlayer.resetWithIcon(true);
                } else {
                    audioPlayer.playVoice(((HomeWorkDetailPresenter) getPresenter()).getMissionCompleted().getSoundUrl(), ivAudioCover, false);
                }
            }
        });

        ivPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu is rebuilt on every tap from the current recommend flag. For a
                // recommended submission it is [CANCELTOP, REVIEW]; choosing index 0 then sets
                // isTop to false and sends the un-recommend request.
                final List<InteractionType> menuItems = new ArrayList<>();
                menuItems.add(((HomeWorkDetailPresenter) getPresenter()).getMissionCompleted().isIsRecommend() ? InteractionType.CANCELTOP : InteractionType.TOP);
                menuItems.add(InteractionType.REVIEW);

                PickerDialogs.showPopupMenu(SubmittedMissionDetailAct.this, ivPop, menuItems,
                        new MyPopupWindow.OnclickListner() {
                            @Override
                            public void onClick(int which) {
                                // The popup callback can arrive after the activity starts
                                // finishing, and then no request or dialog should start.
                                if (isFinishing()) {
                                    return;
                                }
                                InteractionType item = menuItems.get(which);
                                if (InteractionType.TOP == item) {
                                    isTop = true;
                                    ((HomeWorkDetailPresenter) getPresenter()).setHomeWorkPraise(submittedMissionId, isTop);
                                } else if (InteractionType.CANCELTOP == item) {
                                    isTop = false;
                                    ((HomeWorkDetailPresenter) getPresenter()).setHomeWorkPraise(submittedMissionId, isTop);
                                } else if (!commentDialog.isShowing()) {
                                    commentDialog.setOnClickSendListener(new CommentDialog.OnClickSendListener() {
                                        @Override
                                        public void onClickSend(String inputText) {
                                            // Null or empty input becomes "", and other text is
                                            // trimmed before it is stored and sent.
                                            commentContent = StringUtils.isEmpty(inputText) ? "" : inputText.trim();
                                            submitComment();
                                        }
                                    });

                                    commentDialog.setTextHint(getString(R.string.homework_write_comment));
                                    commentDialog.show();
                                }
                            }
                        });
            }
        });

        gvImages.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The fast-click check stops a double tap from opening the photo viewer twice.
                if (ClickUtil.isFastClick()) {
                    return;
                }
                showImages(position);
            }
        });

        ivSingleImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtil.isFastClick()) {
                    return;
                }
                // A single photo is shown in its own view, so it is always index 0 in the model's
                // image list.
                showImages(0);
            }
        });
    }

    /**
     * Opens the image viewer on the submission's photo at position, as MissionCompleteAct does
     * for a student's photos.
     */
    private void showImages(int position) {
        PhotoViewParams params = PhotoViewParams.newInstance();
        // The viewer gets every image of the submission, and index picks the one to open first, so
        // position must be a valid index into getImages().
        params.paths.addAll(((HomeWorkDetailPresenter) getPresenter()).getMissionCompleted().getImages());
        params.index = position;
        params.showOriginalBtn = true;
        AppPhotoViewAct.startWithParams(this, params);
    }

    @Override
    protected void loadData() {
        // Without a submission id nothing can be loaded, so an error toast is shown and no refresh
        // starts.
        if (StringUtils.isEmpty(submittedMissionId)) {
            showMessage(ToastUtil.ToastType.ERROR, "任务ID传入错误");
            return;
        }
        tvDelete.setVisibility(View.INVISIBLE);
        // Loading goes through the refresh layout. Its listener, set in initData, is onRefresh,
        // which requests the detail.
        UiUtil.autoRefresh(mRefreshLayout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback when the screen leaves the foreground, so audio does not keep running
        // behind another screen.
        if (audioPlayer.isPlaying()) {
            audioPlayer.resetWithIcon(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void submitComment() {
        ((HomeWorkDetailPresenter) getPresenter()).sendComment(submittedMissionId, schoolCode, userId, commentContent, 1);
    }

    public HomeWorkDetailPresenter createPresenter() {
        // Besides building the presenter, this fills userInfo, schoolCode, userId and the three
        // Intent ids. Every later request and the local comment copy read these fields.
        userInfo = UserInfoStore.getUserInfo(context);
        schoolCode = userInfo.getSchoolCode();
        userId = userInfo.getUserId();
        submittedMissionId = getIntent().getStringExtra("submittedMissionId");
        studentId = getIntent().getStringExtra("studentId");
        workStateId = getIntent().getStringExtra("workStateId");
        return new HomeWorkDetailPresenter(this, this, UserInfoStore.getUserInfo(context));
    }

    @Override
    public void showCommentsAndPraises(List<Comment> commentList, List<Praise> praiseList) {
        layoutOperate.setVisibility(View.VISIBLE);
        // A null list and an empty list count the same. Both make the matching area empty.
        boolean commentEmpty = commentList == null || commentList.size() <= 0;
        boolean praiseEmpty = praiseList == null || praiseList.size() <= 0;
        // When both kinds of data are present, comments, likes, the like icon and the divider are
        // all shown.
        if (!commentEmpty && !praiseEmpty) {//有评论 有点赞
            //显示评论列表
            lvComments.setVisibility(View.VISIBLE);
            //显示点赞列表
            flvPraise.setVisibility(View.VISIBLE);
            //点赞icon
            ivZanPic.setVisibility(View.VISIBLE);
            // This runs after the adapter was created in initData, so it takes the else branch
            // and needs a non-null list.
            updatePraiseList(praiseList);
            //显示分割线
            praiseAndCommentDividLine.setVisibility(View.VISIBLE);
            //显示评论和点赞view容器
            layoutPraiseAndComment.setVisibility(View.VISIBLE);

        } else {
            // In the other cases the icon and the divider start hidden and the container starts
            // visible. The checks below then show one list, or hide everything.
            ivZanPic.setVisibility(View.GONE);
            praiseAndCommentDividLine.setVisibility(View.GONE);
            layoutPraiseAndComment.setVisibility(View.VISIBLE);
            // Only comments: the comment list is shown and the like list is hidden.
            if (!commentEmpty) {
                //显示评论列表
                lvComments.setVisibility(View.VISIBLE);
                //隐藏点赞列表
                flvPraise.setVisibility(View.GONE);
            }
            // Only likes: the like icon and list are shown with the new data, and the comment list
            // is hidden.
            if (!praiseEmpty) {
                //显示点赞icon
                ivZanPic.setVisibility(View.VISIBLE);
                //显示点赞列表
                flvPraise.setVisibility(View.VISIBLE);
                //prise
                updatePraiseList(praiseList);
                //隐藏评论列表
                lvComments.setVisibility(View.GONE);

            }
            // Neither kind: the whole container is hidden, and so is ivArrow. Nothing in this
            // method makes ivArrow visible again.
            if (commentEmpty && praiseEmpty) {
                layoutPraiseAndComment.setVisibility(View.GONE);
                ivZanPic.setVisibility(View.GONE);
                flvPraise.setVisibility(View.GONE);
                lvComments.setVisibility(View.GONE);
                ivArrow.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setContentVisible(boolean hasContent) {
        if (hasContent) {
            mProgressLayout.showContent();
        } else {
            // With no content, the progress layout shows its empty icon and message instead of the
            // detail.
            mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(R.string.common_empty_no_message), null);
        }
    }

    @Override
    public void showEmptyState() {
        ((HomeWorkDetailPresenter) getPresenter()).loadHomeWorkDetail(submittedMissionId, studentId, workStateId);
    }

    /**
     * The first call only creates and attaches the adapter and ignores its argument. Every later
     * call replaces the data and needs a non-null list, because size() is read.
     */
    private void updatePraiseList(List<Praise> praiseList) {
        if (praiseAdapter == null) {
            praiseAdapter = new FavortListAdapter(this, 0);
            flvPraise.setAdapter(praiseAdapter);
        } else {
            // The second argument is the list's own size, so all likes are handed to the adapter.
            praiseAdapter.setDatas(praiseList, praiseList.size());
            praiseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isViewFinishing() {
        return isFinishing();
    }

    @Override
    public void hideProgress() {
        // This only ends the refresh animation. The content views are switched by the other
        // callbacks.
        UiUtil.finishRefreshDelayed(mRefreshLayout);
    }

    /**
     * Runs after a comment is saved on the server. It builds the comment locally from commentId,
     * the stored commentContent and the current user's name, id and avatar, so the list updates
     * without reloading.
     */
    @Override
    public void showCommentId(String commentId) {
        Comment comment = new Comment();
        comment.setId(commentId);
        comment.setContext(commentContent);
        comment.setTrueName(userInfo.getTrueName());
        comment.setUserId(userId);
        comment.setUserAvatar(userInfo.getAvatar());

        List<Comment> commentList = ((HomeWorkDetailPresenter) getPresenter()).getMissionCompleted().getCommentList();
        // With no comment list yet on the model, a new one holding just this comment is stored on
        // the model and setComments builds the adapter. This step is needed because commentAdapter
        // is otherwise only created when the presenter delivers comments.
        if (commentList == null) {
            commentList = new ArrayList<>();
            commentList.add(comment);
            ((HomeWorkDetailPresenter) getPresenter()).getMissionCompleted().setCommentList(commentList);
            setComments(((HomeWorkDetailPresenter) getPresenter()).getMissionCompleted().getCommentList());
        } else {
            // New comments go in at index 0, so the newest one is shown first.
            commentList.add(0, comment);
        }
        // The visibility logic runs again with the updated list and the model's likes. A first
        // comment then switches the area from hidden, or likes only, to visible.
        showCommentsAndPraises(commentList, ((HomeWorkDetailPresenter) getPresenter()).getMissionCompleted().getZanList());

        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCommentFailed() {
        showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_operation_fail));
    }

    @Override
    public void onCommentDeleted() {
        showMessage(ToastUtil.ToastType.SUCCESS, getString(R.string.common_del_data_success));
        // The deleted row was already taken out of the list before the request. When the adapter
        // then has no rows, the area is redrawn as having no comments, keeping the current likes.
        if (commentAdapter.getCount() == 0) {
            showCommentsAndPraises(new ArrayList<Comment>(), ((HomeWorkDetailPresenter) getPresenter()).getMissionCompleted().getZanList());
        }
        commentAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPraiseSuccess() {
        showMessage(ToastUtil.ToastType.SUCCESS,
                getString(isTop ? R.string.common_recommend_success
                        : R.string.common_cancel_success));

        // The badge and the model's flag follow isTop, the value requested in the popup menu. The
        // next menu then offers the opposite action.
        ivRecommend.setVisibility(isTop ? View.VISIBLE : View.GONE);
        ((HomeWorkDetailPresenter) getPresenter()).getMissionCompleted().setIsRecommend(isTop);
    }

    @Override
    public void onPraiseFailed() {
        showMessage(ToastUtil.ToastType.ERROR, getString(R.string.common_operation_fail));
    }

    @Override
    public void showContent() {
        tvTeacher.setText(((HomeWorkDetailPresenter) getPresenter()).getMissionCompleted().getTrueName());
        ImageLoader.load(context,
                ((HomeWorkDetailPresenter) getPresenter()).getMissionCompleted().getAvater(), ivHead, GlideOptions.getAvatarOptions());
        // The title is a formatted string that takes the submitter's name as its argument.
        titleBar.setTitleText(getString(R.string.homework_class_work, ((HomeWorkDetailPresenter) getPresenter()).getMissionCompleted().getTrueName()));
    }

    @Override
    public void setCreateDate(String shareTime) {
        tvShareTime.setText(shareTime);
    }

    @Override
    public void showImageArea() {
        // Syncs isTop with the loaded model, so it holds the server's state until the user
        // requests a change.
        isTop = ((HomeWorkDetailPresenter) getPresenter()).getMissionCompleted().isIsRecommend();
        ivRecommend.setVisibility(isTop ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showSingleImage(String image) {
        ivSingleImage.setVisibility(View.VISIBLE);
        gvImages.setVisibility(View.GONE);
        ImageLoader.load(context, image, ivSingleImage, GlideOptions.getDefaultOptions());
    }

    @Override
    public void showImages(List<String> imageList) {
        ivSingleImage.setVisibility(View.GONE);
        gvImages.setVisibility(View.VISIBLE);
        gvImages.setList(imageList, imageList.size());
        // The grid is as wide as the screen minus 70dp. For example, on a 1080px-wide screen where
        // 70dp converts to 210px, the grid is 870px wide, and its height wraps its content.
        int areaWidth = DisplayUtil.getScreenWidth(this) - DisplayUtil.dp2px(this, 70.0F);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(areaWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        gvImages.setLayoutParams(params);
    }

    @Override
    public void hideImageArea() {
        ivSingleImage.setVisibility(View.GONE);
        gvImages.setVisibility(View.GONE);
    }

    @Override
    public void setSoundVisible(boolean visible) {
        if (visible) {
            layoutMissionAudio.setVisibility(View.VISIBLE);
        } else {
            layoutMissionAudio.setVisibility(View.GONE);
        }
    }

    @Override
    public void setVideoCover(boolean visible, String coverUrl) {
        if (visible) {
            layoutMissionVideo.setVisibility(View.VISIBLE);
            String url = ((HomeWorkDetailPresenter) getPresenter()).getMissionCompleted().getVideoUrl();
            // A non-empty cover URL is used as given. Otherwise the video URL itself is loaded
            // into the cover view.
            if (!StringUtils.isEmpty(coverUrl)) {
                ImageLoader.load(context, coverUrl, ivCover, GlideOptions.getDefaultOptions());
            } else {
                ImageLoader.load(context, url, ivCover, GlideOptions.getDefaultOptions());
            }
        } else {
            layoutMissionVideo.setVisibility(View.GONE);
        }
    }

    @Override
    public void setComments(final List<Comment> commentList) {
        // Each call makes a new adapter bound to this list. The long-click handler keeps the same
        // list, so a delete removes from the list being displayed.
        commentAdapter = new CommentAdapter(this, commentList);
        commentAdapter.setActionListener(new CommentAdapter.CommentActionListener() {

            @Override
            public void onCommentLongClick(final int position, final Comment comment) {
                List<DialogItemInfo> items = new ArrayList<DialogItemInfo>();
                // The long-press menu always offers copy first and delete second. The chosen item
                // is matched by its text in showCommentOptions.
                items.add(new DialogItemInfo(R.color.common_color_333333, "复制", 0, 0));
                items.add(new DialogItemInfo(R.color.common_color_f46337, "删除", 0, 0));

                showCommentOptions(position, comment, items, commentList);
            }

            @Override
            public void onCommentClick(int position, Comment comment) {

            }
        });
        lvComments.setAdapter(commentAdapter);
    }

    /**
     * 显示评论操作列表
     */
    private void showCommentOptions(final int position, final Comment comment,
                                    List<DialogItemInfo> optionsForComment, final List<Comment> commentList) {
        CommonFragmentDialog.newInstance()
                .setIsListHolder(true)
                .setData(optionsForComment)
                .setDefulItemClickListener(new CommonFragmentDialog.DefulItemClickListener() {
                    @Override
                    public void onItemClick(int which, Object data, BaseFragmentDialog dialog) {
                        // The chosen item's text is compared with the delete and copy string
                        // resources to decide the action. Text that matches neither only closes
                        // the dialog.
                        DialogItemInfo obj = (DialogItemInfo) data;
                        if (obj != null) {
                            String info = obj.getText();
                            if (info.equals(getString(R.string.common_delete_text))) {// 删除
                                // The row is removed from the list at once, before the delete
                                // request is sent. onCommentDeleted then redraws the list.
                                selectedCommentId = comment.getId();
                                commentList.remove(position);
                                ((HomeWorkDetailPresenter) getPresenter()).deleteComment("", selectedCommentId, "");
                            } else if (info.equals(getString(R.string.common_copy_text))) {// 复制
                                // A null comment gives null text to copyToClipboard.
                                String text = null;
                                if (comment != null) {
                                    text = comment.getContext();
                                }
                                MediaFileUtils.copyToClipboard(context, text);
                            }
                        }
                        // The dialog closes after any tap, even when the item data is null.
                        dialog.dismiss();
                    }
                })
                .setGravity(Gravity.CENTER)
                .show(getSupportFragmentManager());
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // Without a network connection the refresh stops and the error view appears. Its retry
        // button starts the refresh again, and this check runs again.
        if (!DisplayUtil.isNetworkAvailable(context)) {
            UiUtil.finishRefreshDelayed(mRefreshLayout);
            mProgressLayout.showError(R.drawable.common_ic_no_network, getString(R.string.common_network_not_connected),
                    null, getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            UiUtil.autoRefresh(mRefreshLayout);
                        }
                    });
            return;
        }
        ((HomeWorkDetailPresenter) getPresenter()).loadHomeWorkDetail(submittedMissionId, studentId, workStateId);

    }

}
