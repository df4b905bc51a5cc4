/*
 * Declares the two halves of the homework detail screen: HomeWorkCommentListener lists the
 * requests a view can start (load the detail, praise, add, delete or reply to a comment), and
 * HomeWorkCommentView lists the callbacks HomeWorkDetailPresenter makes when those requests and
 * image uploads finish.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.Comment;
import com.elbevik.app.klxt.teacher.common.model.Praise;

import java.util.List;

public interface HomeWorkCommentContract {

    interface HomeWorkCommentListener {

        /**
         * HomeWorkDetailPresenter calls this itself after an image upload, passing the index from
         * the edit-picture bus event and the first uploaded path as reply.
         */
        void replyComment(String userId, String homeWorkId, int index, String reply);

        void loadHomeWorkDetail(String schoolCode, String workId, String userId);

        void setHomeWorkPraise(String workId, boolean isPraise);

        void sendComment(String schoolCode, String condId, String content, String atUserCode, int commentType);

        void deleteComment(String schoolCode, String userId, String commentId);

    }

    /**
     * View side; unlike the list screens, callbacks here are guarded with isViewFinishing.
     */
    interface HomeWorkCommentView extends BaseView<HomeWorkDetailPresenter> {
        void showLoading(String msg, boolean cancelable);

        void showImageArea();

        void setVideoCover(boolean isShow, String path);

        void setSoundVisible(boolean isShow);

        void setCreateDate(String date);

        void showContent();

        void setContentVisible(boolean isShow);

        /**
         * Checked at the top of every network and upload callback; true makes the callback return
         * without touching the view.
         */
        boolean isViewFinishing();

        void hideProgress();

        void hideImageArea();

        void showEmptyState();

        void showSingleImage(String path);

        void showImages(List<String> imagePaths);

        void setComments(List<Comment> comments);

        void showCommentsAndPraises(List<Comment> comments, List<Praise> praises);

        void onCommentFailed();

        void onCommentDeleted();

        void onPraiseSuccess();

        void onPraiseFailed();

        void showCommentId(String commentId);

    }

}
