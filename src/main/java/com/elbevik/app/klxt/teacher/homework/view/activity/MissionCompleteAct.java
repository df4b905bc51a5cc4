/*
 * Lists the completed submissions of one homework mission page by page, and lets the teacher
 * recommend, comment on, praise or send back a submission and open its images, video and audio.
 * createPresenter reads the intent extras and the signed-in user into fields that initData,
 * loadData and the refresh handlers then use. loadData hooks up the refresh layout and starts an
 * automatic refresh, and onRefresh and onLoadMore then call loadMissions. Adapter actions store
 * the tapped row, either in position or in the presenter's indexes, before each request, and the
 * matching callback reads it back to update that item in the presenter's list and redraw it.
 * Leaving through back or the title bar's left button ends in onSubmitSuccess.
 */
package com.elbevik.app.klxt.teacher.homework.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.bingoogolapple.titlebar.BGATitleBar;

import com.elbevik.app.klxt.teacher.base.BaseAppActivity;
import com.elbevik.app.klxt.teacher.common.model.Comment;
import com.elbevik.app.klxt.teacher.common.model.Praise;
import com.elbevik.app.klxt.teacher.common.model.UserInfo;
import com.elbevik.app.klxt.teacher.common.util.MediaFileUtils;
import com.elbevik.app.klxt.teacher.common.util.UiUtil;
import com.elbevik.app.klxt.teacher.common.util.ToastUtil;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.common.view.activity.AppPhotoViewAct;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.BaseFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.CommonFragmentDialog;
import com.elbevik.app.klxt.teacher.common.widget.dialogfragment.DialogItemInfo;
import com.elbevik.app.klxt.teacher.common.widget.inputbox.DialogView;
import com.elbevik.app.klxt.teacher.common.widget.emptylayout.ProgressFrameLayout;
import com.elbevik.app.klxt.teacher.common.widget.recyclerviewstyle.LinearDividerItemDecoration;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.MissionCompleted;
import com.elbevik.app.klxt.teacher.homework.presenter.MissionCompletedPresenter;
import com.elbevik.app.klxt.teacher.homework.presenter.WorkWebContract;
import com.elbevik.app.klxt.teacher.homework.view.adapter.CompleteAdapter;
import com.elbevik.app.library.audio.b.AudioPlayer;
import com.elbevik.app.library.image.model.PhotoViewParams;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:任务已完成明细
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class MissionCompleteAct extends BaseAppActivity<MissionCompletedPresenter>
    implements WorkWebContract.WorkWebView, OnLoadMoreListener, OnRefreshListener {

  // Read in createPresenter; its true name labels the comments and praises added locally.
  private UserInfo userInfo;
  // One player is shared by all rows, so tapping any sound while one plays stops playback rather
  // than starting a second sound.
  private AudioPlayer audioPlayer = new AudioPlayer();
  private CompleteAdapter adapter;
  // Row index of the last recommend, comment or praise action; onRecommendChanged, onCommentAdded
  // and onPraiseAdded use it to find the item to update.
  private int position;
  private String commentId;
  // Holds the text that was sent, so onCommentAdded can build the local comment without reloading.
  private String commentText;
  // The recommend state requested by onTopToggle; onRecommendChanged applies it to the item and
  // picks the toast from it.
  private boolean pendingRecommend;

  private String schoolCode;
  private String userId;
  private String missionId;
  private String classCode;
  // Read from the isNotChouCha extra and false when it is absent; only startForStudent writes it.
  // It picks between studentId and userId when loading, and it is passed to the presenter and the
  // adapter.
  private boolean isSampling;
  // Defaults to 0 when the screen is opened through startForStudent, which writes no totalCount.
  private int totalCount;
  private String studentId;

  // Becomes true after a recommend change or a successful send-back; onSubmitSuccess reads it.
  private boolean resultChanged = false;

  @BindView(R.id.img_correct) ImageView imgCorrect;
  @BindView(R.id.mRecyclerView) RecyclerView mRecyclerView;
  @BindView(R.id.mRefreshLayout) SmartRefreshLayout mRefreshLayout;
  @BindView(R.id.pfl_progress_layout) ProgressFrameLayout mProgressLayout;

  @Override public MissionCompletedPresenter providePresenter() {
    return createPresenter();
  }

  // isNotChouCha only chooses how to launch: when true, resultCode is used as the request code of
  // startActivityForResult; when false, a plain start ignores it. For example,
  // MissionChooseStudentAct passes false and 0, so no result comes back. No isNotChouCha extra is
  // written, so isSampling is false in the opened screen.
  public static void startForResult(Activity activity, String missionId, String classCode, int totalCount, boolean isNotChouCha,
      int resultCode) {
    Intent intent = new Intent(activity, MissionCompleteAct.class);
    intent.putExtra("missionId", missionId);
    intent.putExtra("classCode", classCode);
    intent.putExtra("totalCount", totalCount);
    if (isNotChouCha) {
      activity.startActivityForResult(intent, resultCode);
    } else {
      activity.startActivity(intent);
    }
  }

  // Writes isNotChouCha and studentId, so with true the list is loaded for that student.
  public static void startForStudent(Activity activity, String missionId, String classCode, String studentId, String workStateId,
      boolean isNotChouCha) {
    Intent intent = new Intent(activity, MissionCompleteAct.class);
    intent.putExtra("missionId", missionId);
    intent.putExtra("studentId", studentId);
    intent.putExtra("workStateId", workStateId);
    intent.putExtra("isNotChouCha", isNotChouCha);
    intent.putExtra("classCode", classCode);
    activity.startActivity(intent);
  }

  @Override protected int getLayoutId() {
    return R.layout.homework_act_mission_complete;
  }

  @Override protected void initData(@Nullable Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    // With isSampling false, the title is set to the sampling-work text and the correction icon is
    // hidden. With true, the icon shows and refreshList may later retitle the screen with the
    // student's name.
    if (!isSampling) {
      titleBar.setTitleText(getString(R.string.homework_sampling_work));
      imgCorrect.setVisibility(View.GONE);
    } else {
      imgCorrect.setVisibility(View.VISIBLE);
    }
  }

  @Override protected void initTitleBar(@Nullable Bundle savedInstanceState) {
    super.initTitleBar(savedInstanceState);

    titleBar.setDelegate(new BGATitleBar.Delegate() {
      @Override public void onClickLeftCtv() {
        // Routed through onSubmitSuccess so a changed result is set before finishing.
        onSubmitSuccess();
      }

      @Override public void onClickTitleCtv() {

      }

      @Override public void onClickRightCtv() {

      }

      @Override public void onClickRightSecondaryCtv() {

      }
    });
  }

  @Override protected void initView() {
    super.initView();
    imgCorrect.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The icon sends back the item at index 0 of the list.
        showBackCorrectDialog(0);
      }
    });
  }

  @Override protected void onPause() {
    super.onPause();
    // Stops any playing sound when the screen leaves the foreground.
    if (audioPlayer.isPlaying()) {
      audioPlayer.resetWithIcon(true);
    }
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
    onSubmitSuccess();
  }

  @Override protected void loadData() {
    mRefreshLayout.setOnRefreshListener(this);
    mRefreshLayout.setOnLoadMoreListener(this);
    // Both listeners are set before the first automatic refresh, so that refresh can reach
    // onRefresh.
    UiUtil.autoRefresh(mRefreshLayout);
  }

  @Override public void refreshList() {
    // The title is replaced only in sampling mode and only when the presenter has a non-empty
    // student name.
    if (isSampling) {
      if (!TextUtils.isEmpty(getPresenter().getStudentName())) {
        titleBar.setTitleText(getString(R.string.homework_class_work, getPresenter().getStudentName()));
      }
    }
    // The first call builds the adapter, layout manager, divider and listeners; later calls only
    // notify, so the divider is added once.
    if (adapter == null) {
      adapter = new CompleteAdapter(MissionCompleteAct.this, getPresenter().getMissionList(), isSampling);
      mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
      mRecyclerView.addItemDecoration(new LinearDividerItemDecoration(context));
      mRecyclerView.setAdapter(adapter);
      setupAdapterListener();
    } else {
      adapter.notifyDataSetChanged();
    }
  }

  public MissionCompletedPresenter createPresenter() {
    // Called through providePresenter, and fills the intent fields; initData and loadData rely on
    // them being set already.
    userInfo = UserInfoStore.getUserInfo(context);
    schoolCode = userInfo.getSchoolCode();
    userId = userInfo.getUserId();
    missionId = getIntent().getStringExtra("missionId");
    classCode = getIntent().getStringExtra("classCode");
    totalCount = getIntent().getIntExtra("totalCount", 0);
    isSampling = getIntent().getBooleanExtra("isNotChouCha", false);
    getIntent().getStringExtra("workStateId");
    studentId = getIntent().getStringExtra("studentId");
    // isSampling must already be read here, because the presenter is built with it.
    return new MissionCompletedPresenter(this, context, UserInfoStore.getUserInfo(context), isSampling);
  }

  @Override public boolean isViewFinishing() {
    return this.isFinishing();
  }

  @Override public void finishRefresh() {
    UiUtil.finishRefreshDelayed(mRefreshLayout);
  }

  @Override public void onRecommendChanged() {
    // pendingRecommend true shows the recommend-success text; false shows the cancel-success text.
    showMessage(ToastUtil.ToastType.SUCCESS, getString(pendingRecommend ? R.string.common_recommend_success : R.string.common_cancel_success));
    resultChanged = true;
    // The item is updated in place rather than reloading the list.
    getPresenter().getMissionList().get(position).setIsRecommend(pendingRecommend);
    refreshList();
  }

  @Override public void showMissionCompleted(int mode, MissionCompleted missionCompleted) {

  }

  @Override public void onCommentAdded(String id) {
    commentId = id;
    // position and commentText are the values onCommentSend stored for this request.
    MissionCompleted item = getPresenter().getMissionList().get(position);
    Comment comment = new Comment();
    comment.setContext(commentText);
    comment.setTrueName(userInfo.getTrueName());
    comment.setUserId(userId);
    comment.setId(commentId);
    List<Comment> commentList = item.getCommentList();
    // An item with no comments gets a new list, so the first comment can be added.
    if (commentList == null) {
      commentList = new ArrayList<>();
    }
    commentList.add(comment);
    item.setCommentList(commentList);
    adapter.notifyItemChanged(position);
  }

  @Override public void onPraiseAdded() {
    // Any exception here is printed and the row is left unchanged.
    try {
      MissionCompleted item = getPresenter().getMissionList().get(position);
      List<Praise> list = item.getZanList();
      if (list == null) {
        list = new ArrayList<>();
      }
      Praise praise = new Praise();
      praise.setUserId(userId);
      praise.setTrueName(userInfo.getTrueName());
      list.add(praise);
      item.setZanList(list);
      item.setIsZan("1");
      adapter.notifyItemChanged(position);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onSubmitSuccess() {
    // RESULT_OK is set only when resultChanged is true, which a recommend or back-correction result sets.
    if (resultChanged) {
      setResult(Activity.RESULT_OK);
    }
    finish();
  }

  @Override public void showContentOrEmpty() {
    // Does nothing until both the layout and the adapter exist, which is from the first
    // refreshList onward.
    if (mProgressLayout != null && adapter != null) {
      if (adapter.getItemCount() > 0) {
        mProgressLayout.showContent();
      } else {
        // An adapter with zero items shows the empty-state view instead of the list.
        mProgressLayout.showEmpty(R.drawable.common_icon_empty, getString(R.string.common_empty_title_text), null);
      }
    }
  }

  @Override public void refreshMissionItem() {
    // The presenter's getMissionIndex value is used as the index of the item to redraw.
    adapter.notifyItemChanged(getPresenter().getMissionIndex());
  }

  @Override public void onSendBackSuccess() {
    // Marks the result as changed, so leaving the screen reports RESULT_OK.
    resultChanged = true;
    showMessage(ToastUtil.ToastType.SUCCESS2, "打回订正成功");
  }

  @Override public void onCommentRemoved() {
    int index = getPresenter().getMissionIndex();
    // The comment index stored as the presenter's comment index in showCommentMenu is removed from
    // the item stored as its mission index.
    getPresenter().getMissionList().get(index).getCommentList().remove(getPresenter().getCommentIndex());
    adapter.notifyItemChanged(index);
  }

  // Refresh (b) and load-more (a) differ only in the fifth loadMissions argument: false here,
  // true in a.
  @Override public void onLoadMore(RefreshLayout refreshLayout) {
    // Without a network, the spinner stops and an error view is shown; its retry button starts a
    // full refresh, not another load-more.
    if (!DisplayUtil.isNetworkAvailable(context)) {
      UiUtil.finishRefreshDelayed(refreshLayout);
      mProgressLayout.showError(R.drawable.common_ic_no_network, getString(R.string.common_network_not_connected), null,
          getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
            @Override public void onClick(View view) {
              UiUtil.autoRefresh(refreshLayout);
            }
          });
      return;
    }
    if (isSampling) {
      // Sampling mode loads by the chosen student's id; otherwise it loads by the signed-in
      // teacher's userId.
      getPresenter().loadMissions(missionId, classCode, studentId, totalCount, false, 19);
    } else {
      getPresenter().loadMissions(missionId, classCode, userId, totalCount, false, 19);
    }
  }

  @Override public void onRefresh(RefreshLayout refreshLayout) {
    if (!DisplayUtil.isNetworkAvailable(context)) {
      UiUtil.finishRefreshDelayed(refreshLayout);
      mProgressLayout.showError(R.drawable.common_ic_no_network, getString(R.string.common_network_not_connected), null,
          getString(R.string.common_empty_btn_click_retry), new View.OnClickListener() {
            @Override public void onClick(View view) {
              UiUtil.autoRefresh(refreshLayout);
            }
          });
      return;
    }
    if (isSampling) {
      getPresenter().loadMissions(missionId, classCode, studentId, totalCount, true, 19);
    } else {
      getPresenter().loadMissions(missionId, classCode, userId, totalCount, true, 19);
    }
  }

  @Override public void showNoMoreData() {
    mRefreshLayout.finishLoadMoreWithNoMoreData();
  }

  private void setupAdapterListener() {
    adapter.setOnItemClickListener(new CompleteAdapter.ActionListener() {
      @Override public void onTopToggle(int p, boolean isTop, MissionCompleted self) {
        // Stores the row and requested state for onRecommendChanged before sending the request.
        position = p;
        pendingRecommend = isTop;
        getPresenter().setRecommended(self.getId(), pendingRecommend, 37);
      }

      @Override public void onCommentSend(int p, String content, MissionCompleted self) {
        position = p;
        // A null or empty comment is sent as "", otherwise trimmed; onCommentAdded later uses this
        // same text for the local comment.
        commentText = StringUtils.isEmpty(content) ? "" : content.trim();
        // The same text sent here is what onCommentAdded shows once the server returns the id.
        getPresenter().addComment(self.getId(), schoolCode, userId, commentText, 1, 32);
      }

      @Override public void onReviewClick(int p, MissionCompleted self) {
        // onPraiseAdded adds the local praise to the row stored here.
        position = p;
        getPresenter().addPraise(userId, schoolCode, self.getId(), 1, 34);
      }

      @Override public void onCommentClick(int missionPosition, int commentPosition, final Comment item) {
        List<DialogItemInfo> items = new ArrayList<>();
        // Copy is always offered; delete is added only when the comment allows it.
        items.add(new DialogItemInfo(R.color.common_color_333333, "复制", 0, 0));
        if (item.isCanDelete()) {
          items.add(new DialogItemInfo(R.color.common_color_f46337, "删除", 0, 0));
        }
        showCommentMenu(missionPosition, commentPosition, item, items);
      }

      @Override
      public void onImageClick(List<String> imgList, int position, int parentPosition, boolean showOriginalBtn) {
        // Stores the parent row, so refreshMissionItem later redraws the row whose images were
        // opened.
        getPresenter().setMissionIndex(parentPosition);
        PhotoViewParams params = PhotoViewParams.newInstance();
        params.paths.addAll(imgList);
        // The viewer opens on the tapped image within this item's list.
        params.index = position;
        params.showOriginalBtn = showOriginalBtn;
        AppPhotoViewAct.startWithParams(MissionCompleteAct.this, params);
      }

      @Override public void onVideoPlay(String uri, String localPath, String contentName) {
        MediaFileUtils.playVideo(MissionCompleteAct.this, uri, localPath, contentName);
      }

      @Override public void onSoundPlay(String uri, ImageView icon) {
        // Acts as a toggle: a tap while anything plays stops it, and a tap while idle plays this
        // uri on the given icon.
        if (audioPlayer.isPlaying()) {
          audioPlayer.resetWithIcon(true);
        } else {
          audioPlayer.playVoice(uri, icon, false);
        }
      }

      @Override public void onMoreClick(View v, int position) {
        // The more button sends back the tapped row, not row 0.
        showBackCorrectDialog(position);
      }
    });
  }


  // The chosen action is found by comparing the item's display text with the delete and copy
  // string resources, not by its index in the list.
  private void showCommentMenu(final int p, final int cp, final Comment item, List<DialogItemInfo> items) {
    CommonFragmentDialog.newInstance().setIsListHolder(true)
        .setData(items).setDefulItemClickListener(new CommonFragmentDialog.DefulItemClickListener() {
      @Override public void onItemClick(int position, Object item2, BaseFragmentDialog dialog) {
        DialogItemInfo itemInfo = (DialogItemInfo) item2;
        if (itemInfo != null) {
          String text = itemInfo.getText();
          if (text.equals(getString(R.string.common_delete_text))) {
            // Mission and comment indexes are stored before removeComment; onCommentRemoved reads them
            // back to remove the comment.
            getPresenter().setMissionIndex(p);
            getPresenter().setCommentIndex(cp);
            getPresenter().removeComment("", item.getId(), "", 33);
          } else if (text.equals(getString(R.string.common_copy_text))) {
            String msg = item != null ? item.getContext() : null;
            MediaFileUtils.copyToClipboard(context, msg);
          }
        }
        // The dialog closes after every tap, including one with no item info.
        dialog.dismiss();
      }
    }).setGravity(Gravity.CENTER).show(getSupportFragmentManager());
  }

  // Asks for confirmation, then sends back the item at the given index through sendBackWork;
  // onSendBackSuccess handles the result.
  private void showBackCorrectDialog(final int position) {
    DialogView dialogView = new DialogView(MissionCompleteAct.this);
    View contentView = dialogView.getContentView(getString(R.string.homework_back_correct_tip), false);
    View headView = new DialogView(MissionCompleteAct.this).getHeaderView(false, getString(R.string.homework_back_correct_content), false, -1);
    View footerView = new DialogView(MissionCompleteAct.this).getFooterView(false, false, false, getString(R.string.cancel),
        getString(R.string.sure), "");
    CommonFragmentDialog.newInstance().setContentView(contentView).setHeadView(headView).setFooterView(footerView)
        .setOnClickListener(new BaseFragmentDialog.OnClickListener() {
          @Override public void onClick(BaseFragmentDialog dialog, View v) {
            int id = v.getId();
            if (id == R.id.cancel_btn) {
              dialog.dismiss();
            } else if (id == R.id.confirm_btn) {
              List models = getPresenter().getMissionList();
              // With a null or empty list, confirming only closes the dialog.
              if (models != null && models.size() > 0) {
                getPresenter().sendBackWork(userId, ((MissionCompleted) models.get(position)).getId());
              }
              dialog.dismiss();
            }
          }
        }).show(getSupportFragmentManager());
  }
}
