/*
 * Holds the teacher's in-progress English question selection for one textbook, together with the
 * chapter tree it is picked from. loadChapterGroups fetches the chapter groups, and its callback
 * stamps each chapter with how many selected questions it already holds. updateChapterParagraphs
 * replaces one chapter's paragraphs and questions in the shared state and updates that chapter's
 * count in the cached groups. The paragraphs list and the question list inside englishQuestion are
 * the state the getters read. refresh must run before updateChapterParagraphs, getQuestionCount or
 * getChapterQuestions, because englishQuestion is only created in initQuestion.
 */
package com.elbevik.app.klxt.teacher.homework.presenter;

import android.content.Context;

import com.elbevik.app.klxt.teacher.base.BasePresenter;
import com.elbevik.app.klxt.teacher.common.util.UserInfoStore;
import com.elbevik.app.klxt.teacher.homework.api.HomeWorkApi;
import com.elbevik.app.klxt.teacher.homework.model.BookChapterGropInfo;
import com.elbevik.app.klxt.teacher.homework.model.BookChapterInfo;
import com.elbevik.app.klxt.teacher.homework.model.ParagraphInfo;
import com.elbevik.app.klxt.teacher.homework.model.QuestionDetail;
import com.elbevik.app.klxt.teacher.homework.model.SelectEnglishQuestion;
import com.elbevik.app.klxt.teacher.homework.model.TextbookResourceInfo;
import com.elbevik.app.library.network.callback.ParsedCallback;
import com.elbevik.app.library.network.model.ApiResult;
import com.elbevik.app.library.support.util.StringUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * description: 教材目录列表与寸选择的段落列表
 */
public class ChapterQuestionPresenterImpl extends BasePresenter<BookChapterContract.ChapterView> implements BookChapterContract.ChapterPresenter {
    private Context context;

    private HomeWorkApi api;

    private String userId;
    private String schoolId;

    /**
     * Groups from the last successful response; each group's child chapters carry the selected
     * counts the view shows.
     */
    private List<BookChapterGropInfo> chapterGroups = new ArrayList<>();
    /**
     * Its id keys the chapter request and, through refresh, seeds the selection; setTextbook
     * changes it, but the existing selection keeps the old id until refresh runs again.
     */
    private TextbookResourceInfo textbook;
    /**
     * Null until the first refresh call.
     */
    private SelectEnglishQuestion englishQuestion;
    /**
     * Paragraphs chosen so far across all chapters; getChapterNames derives its result from this
     * list.
     */
    private ArrayList<ParagraphInfo> paragraphs = new ArrayList<>();

    public ChapterQuestionPresenterImpl(BookChapterContract.ChapterView view,
                                        Context context,
                                        TextbookResourceInfo tb) {
        super(view);
        this.context = context;
        api = new HomeWorkApi();
        userId = UserInfoStore.getUserId(context);
        schoolId = UserInfoStore.getSchoolCode(context);
        this.textbook = tb;
    }

    @Override
    public void refresh() {
        // Replaces englishQuestion with a new object; the paragraphs list is not cleared here.
        initQuestion(textbook);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        chapterGroups.clear();
    }

    @Override
    public void loadChapterGroups() {
        // Concatenation with an empty string turns the numeric id into the string form the request
        // takes.
        String tb = textbook.getId() + "";
        api.getReadWorkDirectoryStructure(
                tag, userId, schoolId, tb, "", "",
                new ChapterGroupCallback());
    }

    private void initQuestion(TextbookResourceInfo tb) {
        englishQuestion = new SelectEnglishQuestion();
        englishQuestion.setEditonionId(tb.getId());
        englishQuestion.setEditionName(tb.getName());
    }

    /**
     * 一个章节可以包含多个段落
     */
    @Override
    public void updateChapterParagraphs(List<ParagraphInfo> paragraphInfos, BookChapterInfo chapterInfo) {
        // Replaces everything chosen for this chapter rather than adding to it: this chapter's
        // paragraphs and questions are dropped first, then one QuestionDetail is added for each
        // enabled mode of each new paragraph. Example: two paragraphs, one with both isGenDu and
        // isRead and one with only isRead, give three questions and selectCount 3. Passing null or
        // an empty list clears the chapter and sets its count to 0.
        int chapterId = chapterInfo.getId();
        // 段落过滤已经选中的
        List<QuestionDetail> questionDetails = new ArrayList<>();
        List<ParagraphInfo> ps = new ArrayList<>();
        // Filtering into a copy and refilling avoids removing from the list while iterating over
        // it.
        for (ParagraphInfo info : paragraphs) {
            if (info.getChapterId() != chapterId) {
                ps.add(info);
            }
        }
        paragraphs.clear();
        paragraphs.addAll(ps);

        // Questions of other chapters keep their order, and this chapter's new questions are
        // appended after them.
        List<QuestionDetail> exist = englishQuestion.getQuestionList();
        if (exist != null && exist.size() > 0) {
            for (QuestionDetail detail : exist) {
                if (detail.getChapterId() != chapterId) {
                    questionDetails.add(detail);
                }
            }
        }
        int selectCount = 0;
        if (paragraphInfos != null && paragraphInfos.size() > 0) {
            for (ParagraphInfo info : paragraphInfos) {
                // A paragraph with both flags set yields two questions, so selectCount counts
                // questions, not paragraphs.
                if (info.isGenDu()) {
                    QuestionDetail detail = new QuestionDetail(info);
                    detail.setAnswerModelType(1); // 跟读
                    questionDetails.add(detail);
                    ++selectCount;
                }
                if (info.isRead()) {
                    QuestionDetail detail = new QuestionDetail(info);
                    detail.setAnswerModelType(2); // 录音
                    questionDetails.add(detail);
                    ++selectCount;
                }
            }
            // The whole input list is kept, even paragraphs with neither flag set, so
            // getChapterNames can list a chapter that contributed no questions.
            paragraphs.addAll(paragraphInfos);
        }
        englishQuestion.setQuestionList(questionDetails);

        // 更新数量显示
        for (BookChapterGropInfo groupInfo : chapterGroups) {
            List<BookChapterInfo> chapterInfos = groupInfo.getChildrenListEx();
            if (chapterInfos != null && chapterInfos.size() > 0) {
                for (BookChapterInfo info : chapterInfos) {
                    if (info.getId() == chapterId) {
                        info.setSelectNum(selectCount);
                    }
                }
            }
        }
        getView().showChapters();
    }

    // 已选题目数量
    @Override
    public int getQuestionCount() {
        // Counts questions, not paragraphs; a null list counts as zero.
        return (englishQuestion.getQuestionList() == null) ? 0 : englishQuestion.getQuestionList().size();
    }

    @Override
    public String getChapterNames() {
        // The HashSet drops duplicate names but gives no fixed order. Example: paragraphs from
        // chapters A, A and B give "A,B" or "B,A".
        Set<String> chapters = new HashSet<>();
        for (int i = 0; i < paragraphs.size(); i++) {
            ParagraphInfo info = paragraphs.get(i);
            chapters.add(info.getChapterName());
        }
        return StringUtils.join(new ArrayList<>(chapters), ",");
    }

    @Override
    public ArrayList<QuestionDetail> getChapterQuestions(BookChapterInfo chapter) {
        // A new list is returned, so callers can change it without touching the selection, though
        // the QuestionDetail objects themselves are shared.
        ArrayList<QuestionDetail> list = new ArrayList<>();
        List<QuestionDetail> questionDetails = englishQuestion.getQuestionList();
        if (questionDetails == null) {
            return list;
        }
        for (QuestionDetail detail : questionDetails) {
            if (detail.getChapterId() == chapter.getId()) {
                list.add(detail);
            }
        }
        return list;
    }

    public List<BookChapterGropInfo> getChapterGroups() {
        return chapterGroups;
    }

    public void setTextbook(TextbookResourceInfo textbook) {
        this.textbook = textbook;
    }

    public SelectEnglishQuestion getEnglishQuestion() {
        return englishQuestion;
    }

    public ArrayList<ParagraphInfo> getParagraphs() {
        return paragraphs;
    }

    class ChapterGroupCallback<T> extends ParsedCallback {

        @Override
        public void onStart() {

        }

        @Override
        public void onFailure(int errorCode, String msg, String des) {
            // Nothing is touched once the screen is closing; on failure the cached groups are left
            // as they were.
            if (getView().isViewFinishing())
                return;
            getView().finishRefresh();
            getView().updateEmptyState();
        }

        @Override
        public void onResponse(Object returnValue) {
            handleResponse((ApiResult<T>) returnValue);
        }

        public void handleResponse(ApiResult<T> result) {
            if (getView().isViewFinishing())
                return;
            getView().finishRefresh();

            // A value of the wrong type is only logged and leaves groups null, which then empties
            // the chapter list.
            List<BookChapterGropInfo> groups = null;
            try {
                groups = (List<BookChapterGropInfo>) result.getValue();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared before the check, so an empty or unreadable response shows no chapters
            // instead of stale ones.
            chapterGroups.clear();
            if (groups != null && groups.size() > 0) {
                // 统计将已添加选择的转为为 id:num
                if (englishQuestion != null) {
                    for (BookChapterGropInfo group : groups) {
                        List<BookChapterInfo> chapters = group.getChildrenListEx();
                        if (chapters != null && chapters.size() > 0) {
                            for (BookChapterInfo chapter : chapters) {
                                // Recounts from the current question list for each chapter, so
                                // counts from an earlier load are overwritten. Example: questions
                                // with chapter ids 5, 5 and 7 give chapter 5 a count of 2, chapter
                                // 7 a count of 1, and every other chapter 0.
                                List<QuestionDetail> questionDetails = englishQuestion.getQuestionList();
                                int num = 0;
                                if (questionDetails != null && questionDetails.size() > 0) {
                                    for (QuestionDetail detail : questionDetails) {
                                        if (chapter.getId() == detail.getChapterId()) {
                                            ++num;
                                        }
                                    }
                                }
                                chapter.setSelectNum(num);
                            }
                        }
                    }
                }
                chapterGroups.addAll(groups);
            }
            // Called even when no groups arrived, so the view redraws its empty state.
            getView().showChapters();
        }
    }
}
