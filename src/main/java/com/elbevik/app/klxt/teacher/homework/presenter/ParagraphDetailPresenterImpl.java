/*
 * Loads the question list for one chapter and subject, and exposes the answers of the first
 * paragraph in the response as selectable DetailParagraph items. Each response replaces both
 * selectedParagraph and the paragraphs list, and entries after the first are not used.
 * getSelectedParagraphs and clearSelection read and reset the select flags on those items.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.enums.SubjectType;
import com.elbevik.app.klxt.teacher.homework.model.BookChapterInfo;
import com.elbevik.app.klxt.teacher.homework.model.DetailParagraph;
import com.elbevik.app.klxt.teacher.homework.model.ParagraphInfo;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;

import java.util.ArrayList;
import java.util.List;

public class ParagraphDetailPresenterImpl extends BasePresenter<ParagraphDetailContract.ParagraphDetailView>
        implements ParagraphDetailContract.ParagraphDetailPresenter {

    private Context context;

    private String userId;
    private String schoolId;

    private HomeWorkApi api;

    private BookChapterInfo chapter;
    /**
     * Answers of the first paragraph of the last response; the selection flags live on these
     * objects.
     */
    private List<DetailParagraph> paragraphs = new ArrayList<>();
    /**
     * The first paragraph of the last response, or null when the last response held none.
     */
    private ParagraphInfo selectedParagraph;

    public ParagraphDetailPresenterImpl(ParagraphDetailContract.ParagraphDetailView view,
                                         Context context,
                                         BookChapterInfo chapterInfo) {
        super(view);
        this.context = context;
        userId = UserInfoStore.getUserId(context);
        schoolId = UserInfoStore.getSchoolCode(context);

        api = new HomeWorkApi();

        chapter = chapterInfo;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        paragraphs.clear();
    }

    @Override
    public void loadDetailParagraphs(SubjectType subjectType) {
        // The chapter is the one given at construction, so every load targets that chapter.
        api.getHomeWorkQuestionList(tag, userId, schoolId, chapter.getId(), subjectType.getValue(),
                new ParagraphDetailCallback());
    }

    @Override
    public void clearSelection() {
        // Resets the flags on the shared objects, so items in lists returned earlier by
        // getSelectedParagraphs become unselected too.
        for (DetailParagraph paragraph : paragraphs) {
            paragraph.setSelect(false);
        }
    }

    @Override
    public List<DetailParagraph> getSelectedParagraphs() {
        // Builds a new list on each call, in the same order as paragraphs.
        List<DetailParagraph> list = new ArrayList<>();
        for (DetailParagraph paragraph : paragraphs) {
            if(paragraph.isSelect())
                list.add(paragraph);
        }
        return list;
    }

    public List<DetailParagraph> getParagraphs() {
        return paragraphs;
    }

    public ParagraphInfo getSelectedParagraph() {
        return selectedParagraph;
    }

    class ParagraphDetailCallback<T> extends ParsedCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(int errorCode, String msg, String des) {
            // On failure the current paragraphs stay; the view is only refreshed.
            if (getView().isViewFinishing())
                return;
            getView().refreshData();
            getView().refreshList();
        }

        @Override
        public void onResponse(Object returnValue) {
            handleResponse((ApiResult<T>) returnValue);
        }

        public void handleResponse(ApiResult<T> result) {
            if (getView().isViewFinishing())
                return;

            List<ParagraphInfo> list = null;
            // Reset before parsing, so an empty or unreadable response leaves it null.
            selectedParagraph = null;
            try {
                list = (List<ParagraphInfo>) result.getValue();
                if (list != null && list.size() > 0) {
                    selectedParagraph = list.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            paragraphs.clear();
            // Photo mode is set only when answers are present; otherwise the view keeps its
            // previous mode and the list stays empty.
            if (selectedParagraph != null && selectedParagraph.getAnswers() != null) {
                getView().showPhotoMode(selectedParagraph.isShowPhoto());
                paragraphs.addAll(selectedParagraph.getAnswers());
            }
            getView().refreshData();
            getView().refreshList();
        }
    }
}
