/*
 * Declares the homework file screen. The presenter loads a homework detail, downloads a file into
 * a directory and saves record info, and the view shows loading, opens the downloaded File and
 * reports whether the update succeeded or failed.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import com.elbevik.app.klxt.teacher.base.BaseView;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkTeacherDetail;

import java.io.File;

public interface HomeworkFileContract {
    interface HomeworkFileView extends BaseView<HomeworkFilePresenterImpl> {
        void showLoading(String msg, boolean cancelable);

        void showLoading(String msg);


        boolean isViewFinishing();

        void showDetail(HomeWorkTeacherDetail data);

        void openFile(File file);
        void onUpdateSuccess();
        void onUpdateFailed();

        /**
         * The implementation passes null here when the detail value cannot be cast.
         */
        void renderDetail(HomeWorkTeacherDetail data);
    }

    interface HomeworkFilePresenter {
        void loadDetail(int homeworkId,String schoolCode);

        void downloadFile(String url, String dir, String fileName);

        void updateFile(String schoolCode, String teacherId, String homeworkId, String recordInfo);
    }
}
