/*
 * Binds each Comment to a list row, choosing one of three row layouts from the showAvatar and
 * timeUnderName flags. Avatar, date, name and content views are filled according to the same
 * flags. Content text is assembled differently depending on whether the avatar is shown and
 * whether the comment targets another user. Each bound row gets fresh click and long-click
 * listeners that report the row position and comment to an optional CommentActionListener. The
 * flag setters only store values, so they take effect for rows bound afterwards.
 */
package com.elbevik.app.klxt.teacher.common.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elbevik.app.klxt.teacher.base.BaseListAdapter;
import com.elbevik.app.klxt.teacher.common.R;
import com.elbevik.app.klxt.teacher.common.model.Comment;
import com.elbevik.app.klxt.teacher.common.util.GlideOptions;
import com.elbevik.app.klxt.teacher.common.util.MediaFileUtils;
import com.elbevik.app.library.support.util.DateUtil;
import com.elbevik.app.library.support.util.StringUtils;
import com.elbevik.app.library.support.util.glide.ImageLoader;

import java.util.Date;
import java.util.List;

public class CommentAdapter extends BaseListAdapter<Comment> {

    /**
     * Same list reference handed to the base adapter's constructor, returned unchanged by
     * getComments rather than as a copy.
     */
    private List<Comment> comments;
    private boolean showAvatar = true;
    private boolean showDate = true;
    private boolean timeUnderName = false;

    private CommentActionListener actionListener;

    public CommentAdapter(Context context, List<Comment> datas) {
        super(context, datas);
        this.comments = datas;
    }

    public void setShowAvatar(boolean showAvatar) {
        this.showAvatar = showAvatar;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public void setTimeUnderName(boolean timeUnderName) {
        this.timeUnderName = timeUnderName;
    }

    @Override
    public int getContentView(int position) {
        // timeUnderName takes precedence, so the avatar flag then does not affect the layout
        // choice, although onInitView still uses showAvatar to hide the icon and to build the
        // content.
        if (timeUnderName)
            return R.layout.common_list_item_comment_time_under_name;

        return showAvatar ? R.layout.common_list_item_comment_with_head
                : R.layout.common_list_item_comment_no_head;
    }

    public List<Comment> getComments() {
        return comments;
    }

    @Override
    public void onInitView(View view, final int position) {
        ImageView icon = get(view, R.id.iv_user_icon);
        TextView userNameText = get(view, R.id.tv_user_name);
        TextView createDateText = get(view, R.id.tv_common_date);
        TextView contentText = get(view, R.id.tv_common_content);
        final Comment comment = getItem(position);
        if (showAvatar) {
            icon.setVisibility(View.VISIBLE);
            ImageLoader.load(context, comment.getUserAvatar(), icon,
                    GlideOptions.getAvatarOptions());
        } else {
            icon.setVisibility(View.GONE);
        }

        if (showDate) {
            createDateText.setVisibility(View.VISIBLE);
            // Starts empty so that an exception caught below leaves the date view blank; a missing
            // createDate shows the current time instead.
            String strTime = "";
            try {
                if (!StringUtils.isEmpty(comment.getCreateDate())) {
                    strTime = DateUtil.formatDate(DateUtil.parseDate(comment.getCreateDate()),
                            "yyyy-MM-dd HH:mm");

                } else {
                    strTime = DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm");
                }
            } catch (Exception e) {
                // 日期解析失败时显示空文本
            }
            createDateText.setText(strTime);
        } else {
            createDateText.setVisibility(View.GONE);
        }
        if (showAvatar) {
            //显示头像就显示姓名，否则隐藏姓名，把所有信息拼接起来
            userNameText.setText(comment.getTrueName());
            // The prefix is added only when the comment has a target user id; e.g. a reply to B
            // puts 回复B: before the content.
            String strRecommentReasonTitle = "";
            if (!StringUtils.isEmpty(comment.getTargetUserId())) {
                strRecommentReasonTitle = "回复" + comment.getTargetUserName() + ":";
            }
            MediaFileUtils.setTwoPartText(context, contentText, strRecommentReasonTitle, comment.getContext());
        } else {
            userNameText.setVisibility(View.GONE);
            // Without an avatar the name view is hidden and the commenter's name is folded into
            // the content. A reply passes the name, 回复, the target name with a colon, then the
            // content. A plain comment passes only the name with a colon and leaves the two middle
            // parts empty.
            String strTitle = "";
            String strShowName = "";
            String strhf = "";
            if (!StringUtils.isEmpty(comment.getTargetUserId())) {
                strTitle = comment.getTrueName();
                strShowName = comment.getTargetUserName() + "：";
                strhf = "回复";
            } else {
                strTitle = comment.getTrueName() + "：";
            }
            MediaFileUtils.setThreePartText(context, contentText, strTitle, strhf, strShowName,
                    comment.getContext());
        }

        // Listeners are set on every bind so a recycled row reports the position and comment it
        // currently shows. Returning false leaves the long press unconsumed, so the click listener
        // may still run when the press ends.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (actionListener != null) {
                    actionListener.onCommentLongClick(position, comment);
                }
                return false;
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onCommentClick(position, comment);
                }
            }
        });

    }

    public void setActionListener(CommentActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface CommentActionListener {

        void onCommentLongClick(int position, Comment comment);

        void onCommentClick(int position, Comment comment);

    }
}
