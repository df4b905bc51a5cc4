package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkInfo;

/**
 * Contract between the English homework submit screen and its presenter.
 */
public interface EnglishWorkSubmitContract {

    interface EnglishWorkSubmitView extends BaseView<EnglishWorkSubmitPresenter> {
        void showChapters();

        void showWorkInfo(SubmitEnglishWorkInfo workInfo);

        void onSubmitStart(); // 开始提交

        void finishSubmit();
    }

    interface UploadCallback {
        /**
         * Upload result; the numeric meaning of errorCode is not defined in this interface.
         */
        void onUploadFinished(int errorCode, String msg, String recorderUrl, String episodeUrl, String filePath);
    }
}
