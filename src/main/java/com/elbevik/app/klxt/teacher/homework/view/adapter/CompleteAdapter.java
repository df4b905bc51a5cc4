/*
 * Binds each completed homework submission to one list row: avatar, name, date, teacher-marked
 * images, student images, audio, video, the recommend badge, comments and likes, and a popup menu
 * for pinning or commenting. bindView runs the bind helpers in a fixed order against one
 * ViewHolder. Each tap goes to the single ActionListener set through setOnItemClickListener, with
 * the row index that bindView derived. One CommentDialog is built per adapter and shared by all
 * rows, so its send callback is re-installed each time it opens.
 */
package com.elbevik.app.klxt.teacher.homework.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elbevik.app.klxt.teacher.base.BaseRecyclerViewAdapter;
import com.elbevik.app.klxt.teacher.common.enums.InteractionType;
import com.elbevik.app.klxt.teacher.common.model.Comment;
import com.elbevik.app.klxt.teacher.common.model.Praise;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.klxt.teacher.common.util.PickerDialogs;
import com.elbevik.app.klxt.teacher.common.view.adapter.CommentAdapter;
import com.elbevik.app.klxt.teacher.common.widget.MultiImageView;
import com.elbevik.app.klxt.teacher.common.widget.favortview.FavortListAdapter;
import com.elbevik.app.klxt.teacher.common.widget.favortview.FavortListView;
import com.elbevik.app.klxt.teacher.common.widget.inputbox.CommentDialog;
import com.elbevik.app.klxt.teacher.common.widget.popwindow.MyPopupWindow;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.model.MissionCompleted;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.DisplayUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.glide.ImageLoader;
import com.elbevik.app.library.support.widget.CircleImageView;
import com.elbevik.app.library.support.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

public class CompleteAdapter extends BaseRecyclerViewAdapter {
    /**
     * Used to inflate rows, load images, read strings and measure the screen, and as the owner of
     * the shared dialog and the popup menu.
     */
    private Activity activity;
    /**
     * Receiver of every row event; it stays null until setOnItemClickListener is called, and each
     * callback site checks for null, so taps before then are ignored.
     */
    private ActionListener listener;
    /**
     * A single dialog reused by every row; bindPraiseMenu replaces its send listener before each
     * show, so sent text reaches the row that opened it.
     */
    private CommentDialog commentDialog;
    /**
     * When true the correct button is hidden on every row; all other controls are still bound.
     */
    private boolean readOnly;

    /**
     * data must hold MissionCompleted objects, since bindData casts every item to that type.
     */
    public CompleteAdapter(Activity activity, List<MissionCompleted> data, boolean readOnly) {
        super(data);
        this.activity = activity;
        // Created once here rather than per row, so the whole list has only one comment box.
        commentDialog = new CommentDialog(activity);
        this.readOnly = readOnly;
    }

    @Override
    protected void bindData(SparseArrayViewHolder holder, Object item) {
        // The casts assume the holder came from createItemViewHolder and that the list holds only
        // MissionCompleted items; anything else throws ClassCastException.
        bindView((ViewHolder) holder, (MissionCompleted) item);
    }

    /**
     * Rows are recycled, so each helper below sets visibility in both directions and no state from
     * a previously bound item is left showing.
     */
    protected void bindView(final ViewHolder holder, final MissionCompleted myWork) {
        // The index is found by equality in the data list, not taken from the adapter position. If
        // two items are equal, both rows get the first index, and an item missing from the list
        // gives -1. The click listeners capture this value, so they report the list as it was at
        // bind time.
        final int position = data.indexOf(myWork);
        ImageLoader.load(activity, myWork.getAvater(), holder.avatarImage, GlideOptions.getAvatarOptions());
        holder.titleText.setText(myWork.getTrueName());
        holder.typeText.setText(activity.getString(R.string.homework_my_work));
        holder.timeText.setText(DateUtil.formatDate(myWork.getCreateDate()));

        if (!readOnly) {
            holder.correctText.setVisibility(View.VISIBLE);
        } else {
            holder.correctText.setVisibility(View.GONE);
        }

        // The listener is attached even when readOnly hides the button; a hidden view can't be
        // tapped.
        holder.correctText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes the tapped view together with the row index.
                    listener.onMoreClick(holder.correctText, position);
                }
            }
        });

        // 老师批改图片
        bindTeacherImages(holder, myWork, position);

        // 学生作品的图片
        bindImages(holder, myWork, position);

        // 录音
        bindSound(holder, myWork);

        // 视频
        bindVideo(holder, myWork);

        //老师推荐标识
        boolean recommend = myWork.isIsRecommend();
        // The same flag is passed to bindPraiseMenu, where it chooses between the top and
        // cancel-top menu entries.
        holder.recommendIcon.setVisibility(recommend ? View.VISIBLE : View.GONE);

        // 评论列表和赞列表
        bindComments(holder, myWork, position);

        //顶置或评论入口按钮
        bindPraiseMenu(holder, myWork, position, recommend);
    }

    /**
     * When the teacher image list is empty this hides the teacher section and returns.
     */
    private void bindTeacherImages(final ViewHolder holder, final MissionCompleted myWork, final int position) {
        final List<String> teacherImages = myWork.getTeacherImages();

        if (StringUtils.isEmpty(teacherImages)) {
            holder.teacherCommentText.setVisibility(View.GONE);
            holder.teacherPictureLayout.setVisibility(View.GONE);
            holder.teacherPictureGrid.setVisibility(View.GONE);
            return;
        }

        // Blank entries are dropped, so a list like ["", "a.jpg"] counts as one image and uses the
        // large single view. Indexes sent to onImageClick refer to this filtered list.
        final List<String> images = new ArrayList<>();
        for (String image : teacherImages) {
            if (!StringUtils.isEmpty(image)) {
                images.add(image);
            }
        }

        // If every entry was blank, the filtered list is empty and the else branch hides the
        // section, the same as for an empty source list.
        if (images.size() > 0) {
            holder.teacherCommentText.setVisibility(View.VISIBLE);

            if (images.size() == 1) {
                //仅一个图片
                ImageLoader.load(activity, images.get(0), holder.teacherSingleImage, GlideOptions.getDefault1Options());
                holder.teacherPictureLayout.setVisibility(View.VISIBLE);
                holder.teacherPictureGrid.setVisibility(View.GONE);
                holder.teacherSingleImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // false marks these as the teacher's images; bindImages passes true
                            // for the student's.
                            listener.onImageClick(images, 0, position, false);
                        }
                    }
                });
            } else {
                holder.teacherPictureLayout.setVisibility(View.GONE);
                holder.teacherPictureGrid.setVisibility(View.VISIBLE);
                holder.teacherPictureGrid.setList(images, images.size());

                // The grid is the screen width minus a 70dp margin. For example, on a 1080px-wide
                // screen where 70dp is 210px, the grid is 870px wide, and its height wraps its
                // content.
                int viewWidth = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dp2px(activity, 70f);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.teacherPictureGrid.setLayoutParams(layoutParams);
                // position1 is the tapped cell inside the grid, while position is the row index
                // taken in bindView.
                holder.teacherPictureGrid.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position1) {
                        if (listener != null) {
                            listener.onImageClick(images, position1, position, false);
                        }
                    }
                });
            }
        } else {
            holder.teacherCommentText.setVisibility(View.GONE);
            holder.teacherPictureLayout.setVisibility(View.GONE);
            holder.teacherPictureGrid.setVisibility(View.GONE);
        }
    }

    private void bindImages(final ViewHolder holder, final MissionCompleted myWork, final int position) {
        // Unlike the teacher images, this list is used as returned, with no filtering of blank
        // entries. Its size alone picks the layout: 0 hides both views, 1 uses the single image,
        // and 2 or more use the grid.
        final List<String> images = myWork.getImages();
        if (images.size() == 0) {
            holder.sharePictureLayout.setVisibility(View.GONE);
            holder.pictureGrid.setVisibility(View.GONE);
        } else if (images.size() == 1) {
            String imgUrl = images.get(0);
            ImageLoader.load(activity, imgUrl, holder.singlePictureImage, GlideOptions.getDefault1Options());
            holder.sharePictureLayout.setVisibility(View.VISIBLE);
            holder.pictureGrid.setVisibility(View.GONE);
            holder.singlePictureImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // true flags the student's own images to the listener.
                        listener.onImageClick(images, 0, position, true);
                    }
                }
            });
        } else {
            holder.sharePictureLayout.setVisibility(View.GONE);
            holder.pictureGrid.setVisibility(View.VISIBLE);
            holder.pictureGrid.setList(images, images.size());

            // Uses the same width rule as the teacher grid: screen width minus 70dp.
            int viewWidth = DisplayUtil.getScreenWidth(activity) - DisplayUtil.dp2px(activity, 70f);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(viewWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.pictureGrid.setLayoutParams(layoutParams);
            holder.pictureGrid.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position1) {
                    if (listener != null) {
                        listener.onImageClick(images, position1, position, true);
                    }
                }
            });
        }
    }

    /**
     * The audio block is shown only for a non-empty URL. A tap on musicImage hands both the URL
     * and musicPlayImage to the listener, which handles playback and the play icon.
     */
    private void bindSound(ViewHolder holder, MissionCompleted myWork) {
        final String soundUrl = myWork.getSoundUrl();
        if (!StringUtils.isEmpty(soundUrl)) {
            holder.musicLayout.setVisibility(View.VISIBLE);
            holder.musicImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onSoundPlay(soundUrl, holder.musicPlayImage);
                    }
                }
            });
        } else {
            holder.musicLayout.setVisibility(View.GONE);
        }
    }

    private void bindVideo(ViewHolder holder, MissionCompleted myWork) {
        final String videoUrl = myWork.getVideoUrl();

        if (!StringUtils.isEmpty(videoUrl)) {
            holder.videoLayout.setVisibility(View.VISIBLE);
            // The thumbnail URL is derived by swapping the extension, so ".../a.mp4" becomes
            // ".../a.jpg". String.replace swaps every occurrence, and a URL without ".mp4" is
            // loaded unchanged as the thumbnail.
            String thumbUrl = videoUrl.replace(".mp4", ".jpg");
            ImageLoader.load(activity, thumbUrl, holder.videoImage, GlideOptions.getDefaultOptions());
            holder.videoPlayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // No text content is sent with the video, only an empty string.
                        listener.onVideoPlay(videoUrl, thumbUrl, "");
                    }
                }
            });
        } else {
            holder.videoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks one of four layouts from whether likes and comments exist: both, comments only, likes
     * only, or neither. A null list and an empty list count the same. The container and arrow show
     * whenever either list has entries.
     */
    private void bindComments(final ViewHolder holder, final MissionCompleted myWork, final int position) {
        final List<Praise> list = myWork.getZanList();
        boolean hasPraise = list != null && list.size() > 0;

        List<Comment> comments = myWork.getCommentList();
        boolean hasComment = comments != null && comments.size() > 0;

        if (hasComment) {
            holder.praiseCommentLayout.setVisibility(View.VISIBLE);
            holder.arrowImage.setVisibility(View.VISIBLE);

            holder.commentList.setVisibility(View.VISIBLE);

            // A new CommentAdapter is built on every bind, so the comment list always shows the
            // item now bound.
            CommentAdapter commentAdapter = new CommentAdapter(activity, comments);
            holder.commentList.setAdapter(commentAdapter);
            commentAdapter.setActionListener(new CommentAdapter.CommentActionListener() {
                @Override
                public void onCommentClick(int index, Comment comment) {

                }

                @Override
                public void onCommentLongClick(int index, Comment comment) {
                    if (listener != null) {
                        // Sends the row index first and the comment's index within that row
                        // second.
                        listener.onCommentClick(position, index, comment);
                    }
                }
            });

            // When comments exist but praise does not, the like list and divider are hidden.
            if (hasPraise) {
                holder.dividerLine.setVisibility(View.VISIBLE);
                holder.likeList.setVisibility(View.VISIBLE);
                // The holder's like adapter is reused across binds; its data is replaced and
                // refreshed rather than rebuilt.
                holder.favortAdapter.setDatas(list, list.size());
                holder.favortAdapter.notifyDataSetChanged();
            } else {
                holder.dividerLine.setVisibility(View.GONE);
                holder.likeList.setVisibility(View.GONE);
            }
        } else {
            // With no comments the comment list is hidden.
            holder.commentList.setVisibility(View.GONE);
            // The divider only separates likes from comments, so it stays hidden whenever there
            // are no comments.
            holder.dividerLine.setVisibility(View.GONE);

            if (hasPraise) {
                holder.praiseCommentLayout.setVisibility(View.VISIBLE);
                holder.arrowImage.setVisibility(View.VISIBLE);
                holder.likeList.setVisibility(View.VISIBLE);
                holder.favortAdapter.setDatas(list, list.size());
                holder.favortAdapter.notifyDataSetChanged();
            } else {
                // With neither list, hiding the parent container also hides the like list inside
                // it.
                holder.praiseCommentLayout.setVisibility(View.GONE);
                holder.arrowImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * isTop is the recommend flag from bindView. Every bind hides praiseText and resets the pop
     * icon to the comment drawable.
     */
    private void bindPraiseMenu(final ViewHolder holder, final MissionCompleted myWork, final int position, final boolean isTop) {
        holder.praiseText.setVisibility(View.GONE);
        holder.popImage.setBackgroundResource(R.drawable.homework_list_item_comment);
        holder.popImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is rebuilt on each tap. Entry 0 is TOP or CANCELTOP depending on isTop,
                // and entry 1 is REVIEW, so the index the popup returns maps straight into
                // menuItems.
                final List<InteractionType> menuItems = new ArrayList<>();
                menuItems.add(isTop ? InteractionType.CANCELTOP : InteractionType.TOP);
                menuItems.add(InteractionType.REVIEW);
                PickerDialogs.showPopupMenu(activity, view, menuItems, new MyPopupWindow.OnclickListner() {
                    @Override
                    public void onClick(int position1) {
                        InteractionType interactionType = menuItems.get(position1);
                        switch (interactionType) {
                            case TOP:
                            case CANCELTOP:
                                if (listener != null) {
                                    // Requests the opposite state: a recommended row (isTop true)
                                    // sends false. The adapter does not change the item itself, so
                                    // the row changes only after the data is updated and bound
                                    // again.
                                    listener.onTopToggle(position, !isTop, myWork);
                                }
                                break;
                            case REVIEW:
                                //评论作业
                                if (!commentDialog.isShowing()) {
                                    // Replaced on each open, so the sent text carries this row's
                                    // position and item.
                                    commentDialog.setOnClickSendListener(new CommentDialog.OnClickSendListener() {
                                        @Override
                                        public void onClickSend(String text) {
                                            if (listener != null) {
                                                listener.onCommentSend(position, text, myWork);
                                            }
                                        }
                                    });
                                    commentDialog.setTextHint(activity.getString(R.string.common_comment_text));
                                    commentDialog.show();
                                }
                                break;
                        }
                    }
                });
            }
        });
    }

    /**
     * Holds view references found once per inflated row; the bind helpers only change their
     * content, visibility and listeners.
     */
    public static class ViewHolder extends SparseArrayViewHolder {
        CircleImageView avatarImage;
        TextView titleText;
        TextView typeText;
        TextView timeText;
        TextView correctText;

        ImageView singlePictureImage;
        MultiImageView pictureGrid;
        ImageView musicImage;
        ImageView musicPlayImage;
        ImageView videoImage;
        ImageView videoPlayImage;
        View musicLayout;
        View videoLayout;
        View sharePictureLayout;

        ImageView popImage;
        TextView praiseText;

        View praiseCommentLayout;
        View dividerLine;
        FavortListView likeList;
        CustomListView commentList;
        ImageView recommendIcon;//推荐图标
        ImageView arrowImage;

        FavortListAdapter favortAdapter;//赞

        TextView teacherCommentText;
        View teacherPictureLayout;
        MultiImageView teacherPictureGrid;
        ImageView teacherSingleImage;

        public ViewHolder(View view) {
            super(view);
            avatarImage = (CircleImageView) this.getView(R.id.iv_trends_usericon);
            titleText = (TextView) this.getView(R.id.tv_share_title);
            typeText = (TextView) this.getView(R.id.tv_share_type);
            timeText = (TextView) this.getView(R.id.tv_share_time);
            likeList = (FavortListView) this.getView(R.id.flv_trends_like);
            praiseText = (TextView) this.getView(R.id.tv_praise_text);

            recommendIcon = (ImageView) this.getView(R.id.iv_recommend);
            singlePictureImage = (ImageView) this.getView(R.id.gv_shcare_single_picture);
            musicImage = (ImageView) this.getView(R.id.iv_share_music);
            musicPlayImage = (ImageView) this.getView(R.id.iv_music_play);
            videoImage = (ImageView) this.getView(R.id.iv_share_video);
            videoPlayImage = (ImageView) this.getView(R.id.iv_video_play);
            popImage = (ImageView) this.getView(R.id.iv_share_pop);
            arrowImage = (ImageView) this.getView(R.id.iv_arrow);

            commentList = (CustomListView) this.getView(R.id.lv_comment);
            pictureGrid = (MultiImageView) this.getView(R.id.gv_share_picture);

            praiseCommentLayout = this.getView(R.id.ll_praisecomment);
            sharePictureLayout = this.getView(R.id.ll_share_picture);
            musicLayout = this.getView(R.id.rl_music);
            videoLayout = this.getView(R.id.rl_video);
            dividerLine = this.getView(R.id.line);

            // The like adapter is created and attached once per holder; bindComments only swaps
            // its data.
            favortAdapter = new FavortListAdapter(view.getContext(), 0);
            likeList.setAdapter(favortAdapter);

            correctText = (TextView) this.getView(R.id.tv_correct);

            teacherCommentText = (TextView) getView(R.id.tv_teacher_pigai);
            teacherPictureLayout = getView(R.id.ll_teacher_share_picture);
            teacherPictureGrid = (MultiImageView) this.getView(R.id.gv_teacher_share_picture);
            teacherSingleImage = (ImageView) this.getView(R.id.gv_teacher_shcare_single_picture);
        }
    }

    /**
     * Inflates against parent with attachToRoot false, so the row gets the parent's layout params
     * and RecyclerView attaches it itself.
     */
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.homework_recycler_item_mission_complete, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    /**
     * Sets the single ActionListener for every row event. A later call replaces it, and null turns
     * the events off.
     */
    public void setOnItemClickListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Callbacks for row events. Row positions passed here are the index computed in bindView.
     */
    public interface ActionListener {
        /**
         * isStudent is true for the student's images and false for the teacher's marked images.
         */
        void onImageClick(List<String> images, int position, int commentPos, boolean isStudent);

        void onSoundPlay(String musicUrl, ImageView imageView);

        void onVideoPlay(String videoUrl, String thumbUrl, String content);

        void onMoreClick(View view, int position);


        void onTopToggle(int position, boolean isTop, MissionCompleted myWork);

        void onReviewClick(int position, MissionCompleted myWork);

        void onCommentSend(int position, String comment, MissionCompleted myWork);

        void onCommentClick(int pos, int position, Comment comment);
    }
}
