/*
 * Declares the homework detail screen. The presenter loads the detail, changes the end date, adds
 * or removes comments and reports a share, and the view gets each outcome through its own success
 * or error method.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.common.model.Comment;
import com.elbevik.app.klxt.teacher.common.model.CreditAndCount;
import com.elbevik.app.klxt.teacher.homework.enums.HomeworkTaskType;

import java.util.Date;
import java.util.List;

public interface HomeworkDetailContract {

    interface HomeworkDetailPresenter {
        void loadDetail(String workId, String teacherId);

        void updateEndDate(String schoolCode, String workId, String classId, Date endDate);

        /**
         * The implementation ends in onCommentAdded with the new comment's id, or in
         * onCommentError when the request fails with an empty message.
         */
        void addComment(String schoolCode, String workId, String content, String replyId, String replyName, int position);

        void removeComment(String schoolCode, String workId, String wordId);

        /**
         * The implementation passes the result to showCredit and only logs failures.
         */
        void shareCredit(int scene);

    }

    interface HomeworkDetailView extends BaseView<HomeworkDetailPresenterImpl> {
        void showPublishTime(String publishTime);

        void showExplainNum(String content);

        void applyCategory(HomeworkTaskType taskType);

        void showTips(String content);

        void showImages();

        void setSoundVisible(boolean visible);

        void setVideoVisible(boolean visible, String cornerUrl);

        void setDescriptionVisible(boolean visible, String content);

        void finishPage();

        void startHomeworkPolling();

        void hideRefresh();

        void showCategory(HomeworkTaskType taskType);

        void showComments(List<Comment> comments);

        void showWordComments(List<Comment> comments);

        void hideCommentArea();

        void hideCommentInput();

        void hideImages();

        void showCommentArea();

        /**
         * Receives the id the server returned for the comment just added.
         */
        void onCommentAdded(String commentId);

        void onCommentError();

        void onCommentRemoved();

        void onEndDateUpdated();

        void onEndDateError();

        void showCredit(CreditAndCount credit);

    }
}
