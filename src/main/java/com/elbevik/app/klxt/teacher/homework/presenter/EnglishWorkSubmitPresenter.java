/*
 * Loads the detail of an English homework a student submitted and exposes its chapters to the
 * view. submitWork starts the request. The callback replaces chapterList with the returned
 * chapters, redraws the list and then shows the whole work info. The view reads the same
 * chapterList object through getChapterList.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;
import android.util.Log;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkChapterInfo;
import com.elbevik.app.klxt.teacher.homework.model.SubmitEnglishWorkInfo;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师端-英语 学生提交的作业的Presenter
 */
public class EnglishWorkSubmitPresenter extends BasePresenter<EnglishWorkSubmitContract.EnglishWorkSubmitView> implements EnglishWorkSubmitContract.UploadCallback {
    private Context context;
    /**
     * Never reassigned: handleResult clears and refills it in place, so a reference taken from
     * getChapterList stays current.
     */
    private List<SubmitEnglishWorkChapterInfo> chapterList = new ArrayList<>();
    private SubmitEnglishWorkInfo submitWork;


    private HomeWorkApi homeworkApi;

    public EnglishWorkSubmitPresenter(EnglishWorkSubmitContract.EnglishWorkSubmitView view, Context context) {
        super(view);
        this.context = context;
        this.homeworkApi = new HomeWorkApi();
    }

    public List<SubmitEnglishWorkChapterInfo> getChapterList() {
        return chapterList;
    }

    @Override
    public void refresh() {
        getView().refreshList();
    }


    @Override
    public void submitWork(int editId, String homeworkCode, String studentCode, String classCode, String schoolCode) {
        // Code 307 is the only one handleResult acts on.
        homeworkApi.getSubmitEnglishWorkDetail(tag, editId, homeworkCode, studentCode, classCode, schoolCode, new EnglishWorkSubmitCallback(307));
    }


    class EnglishWorkSubmitCallback<T> extends ParsedCallback {
        private int requestCode;

        public EnglishWorkSubmitCallback(int requestCode) {
            this.requestCode = requestCode;
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(int statusCode, String errorEvent, String message) {
            // Failure leaves chapterList and submitWork untouched and lets the view choose between
            // content and empty state.
            getView().dismissLoading();
            getView().finishRefresh();
            getView().showContentOrEmpty();
        }

        @Override
        public void onResponse(Object response) {
            handleResult(((ApiResult<T>) response));
        }

        public void handleResult(ApiResult<T> result) {
            List<SubmitEnglishWorkChapterInfo> chapters = null;

            getView().dismissLoading();
            getView().finishRefresh();
            if (requestCode == 307) {
                try {
                    // A null value or a wrong type throws before the clear. The old chapters stay,
                    // neither view update runs, and the exception is only logged.
                    submitWork = (SubmitEnglishWorkInfo) result.getValue();
                    chapters = submitWork.getChapterList();

                    chapterList.clear();
                    // An empty or null chapter list still clears the old chapters before the
                    // redraw.
                    if (chapters != null && chapters.size() > 0) {
                        chapterList.addAll(chapters);
                    }

                    getView().refreshList();
                    getView().showWorkInfo(submitWork);
                } catch (Exception e) {
                    Log.d(tag, Log.getStackTraceString(e));
                }
            }
        }

    }

}
