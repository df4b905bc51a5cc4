/*
 * Defines the contract between the homework submission screen and its presenter. View2 gathers the
 * screen's callbacks for loading and progress text, the selection summary, uploaded file URLs and
 * the outcome of a submission. Presenter gathers the media bookkeeping, upload and submit steps,
 * which SubmitHomeworkPresenter implements.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.homework.model.SelectClassMemberInfo;
import com.elbevik.app.library.image.model.ImageItem;
import com.elbevik.app.library.video.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public interface HomeworkContract {

    interface View2 extends BaseView<SubmitHomeworkPresenter> {
        void showLoading(String msg, boolean cancelable);


        int getRequestType();

        /**
         * SubmitHomeworkPresenter calls this with the URL list returned by a finished media
         * upload.
         */
        void showUploadedImages(List<String> urls);

        /**
         * Receives the combined text of the chosen classes and students, built by the presenter's
         * selection pass.
         */
        void showSelected(String item);

        void showEmptyState();

        void showUploadProgress();

        void showSuccess();

        void onSubmitSuccess();

        void hideProgress();

        void showRetry();

        void showStart();

        void showSubmitSuccess();
    }

    interface Presenter {

        void compressMedia(ArrayList<ImageItem> images, VideoInfo video, String audioPath);

        void deleteTempFiles();

        void submitMedia(ArrayList<ImageItem> images, String audioPath, String videoPath, String schoolCode, String userCode, int module, String growId, String audioDuration, VideoInfo video);

        /**
         * The shown implementation forwards these arguments to the homework API and reports a
         * success through hideLoading and onSubmitSuccess.
         */
        void submitHomework(String title, int type, int submitType, String content, String mediaUrls, String audioUrls, List<SelectClassMemberInfo> members, String classIds, String classNames, String userNames, String audioPaths, String traceParams, String growId, String growType, int module, int requestCode);
    }
}
