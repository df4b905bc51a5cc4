/*
 * Drives the homework file screen. It loads one homework detail by id and school code, saves
 * updated record info, and downloads a file to a given directory before handing it to the view to
 * open. Detail and update calls share FileCallback, which branches on a request code: 18 for the
 * detail and 80 for the update. Most view calls first check isViewFinishing, so results that
 * arrive after the screen is closing are dropped.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.homework.R;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.model.HomeWorkTeacherDetail;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeworkFileContract.HomeworkFilePresenter;
import com.elbevik.app.klxt.teacher.homework.presenter.HomeworkFileContract.HomeworkFileView;
import com.elbevik.app.library.network.callback.DownloadCallback;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;

import java.io.File;

public class HomeworkFilePresenterImpl extends BasePresenter<HomeworkFileView> implements HomeworkFilePresenter {
    private Context context;
    private HomeWorkApi repository;

    public HomeworkFilePresenterImpl(HomeworkFileView homeworkFileView, Context context) {
        super(homeworkFileView);
        this.context = context;
        repository = new HomeWorkApi();
    }

    @Override
    public void init() {

    }

    @Override
    public void downloadFile(String url, final String dir, final String fileName) {
        repository.downloadFile(tag, url, dir, fileName, new DownloadCallback() {
            @Override
            public void onDownloadComplete() {
                // The finished download is opened as dir/fileName, the same location passed to the
                // repository, and only while the screen is still open.
                if (getView().isViewFinishing()) {
                    return;
                }
                getView().hideLoading();
                File file = new File(dir, fileName);
                getView().openFile(file);
            }

            @Override
            public void onProgress(long bytesRead, long contentLength) {

                // Runs on every progress tick, so the non-cancelable loading dialog is shown again
                // each time. The byte counts are not displayed.
                getView().showLoading("下载中", false);
            }


            @Override
            public void onFailure(int statusCode, String responseString, String exceptionMessage) {
                // Unlike the other handlers, a download failure hides loading without checking
                // isViewFinishing.
                getView().hideLoading();
            }
        });
    }

    @Override
    public void updateFile(String schoolCode, String teacherId, String homeworkId, String recordInfo) {
        // The update reports through code 80, which hides loading and then calls onUpdateSuccess
        // or onUpdateFailed.
        repository.updateHomeWork(tag, schoolCode, teacherId, homeworkId, recordInfo, "", new FileCallback(80));
    }

    @Override
    public void loadDetail(int homeworkId, String schoolcode) {
        repository.getHomeWorkDetailByWorkId(tag, homeworkId, schoolcode, new FileCallback(18));
    }


    /**
     * Holds the request code for its call. onResponse casts to ApiResult and forwards to
     * onSuccess.
     */
    class FileCallback<T> extends ParsedCallback {

        private int requestCode;

        @Override
        public void onResponse(Object o) {
            onSuccess((ApiResult) o);
        }

        public FileCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onStart() {
            // Returns before showing any loading text when isViewFinishing is true.
            if (getView().isViewFinishing()) {
                return;
            }
            // Only the detail load (code 18) shows a loading message; updates start silently.
            if (requestCode == 18) {
                getView().showLoading(context.getString(R.string.common_load_data_start));
            }
        }

        @Override
        public void onFailure(int statusCode, String responseString, String exceptionMessage) {
            if (getView().isViewFinishing()) {
                return;
            }
            getView().hideLoading();
            if (requestCode == 80) {
                getView().onUpdateFailed();
            }
        }

        @Override
        public boolean shouldShowToast() {
            return false;
        }

        /**
         * Hides loading on any success, then branches on the request code.
         */
        public void onSuccess(ApiResult<T> result) {
            if (getView().isViewFinishing()) {
                return;
            }
            getView().hideLoading();
            if (requestCode == 80) {

                getView().onUpdateSuccess();
            } else if (requestCode == 18) {
                // A failed cast is logged and leaves data null, so renderDetail must accept null.
                HomeWorkTeacherDetail data = null;
                try {
                    data = (HomeWorkTeacherDetail) result.getValue();
                } catch (Exception e) {
                    Log.d(tag, Log.getStackTraceString(e));
                }
                getView().renderDetail(data);
            }
        }
    }
}
