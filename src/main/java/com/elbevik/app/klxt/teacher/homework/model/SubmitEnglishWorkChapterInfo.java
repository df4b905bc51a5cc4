/*
 * A chapter holding its submitted questions. ChapterId is a String here, while
 * SubmitEnglishWorkQuestionInfo and ParagraphInfo keep chapter ids as int, so moving an id between
 * these types needs a conversion.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;
import java.util.List;

public class SubmitEnglishWorkChapterInfo implements Serializable {

    private String ChapterId;
    private String ChapterName;
    private List<SubmitEnglishWorkQuestionInfo> QuestionList;

    public String getChapterId() {
        return ChapterId;
    }

    public void setChapterId(String chapterId) {
        ChapterId = chapterId;
    }

    public String getChapterName() {
        return ChapterName;
    }

    public void setChapterName(String chapterName) {
        ChapterName = chapterName;
    }

    public List<SubmitEnglishWorkQuestionInfo> getQuestionList() {
        return QuestionList;
    }

    public void setQuestionList(List<SubmitEnglishWorkQuestionInfo> questionList) {
        QuestionList = questionList;
    }
}
