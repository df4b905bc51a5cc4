/*
 * Groups QuestionDetail entries under an edition id and name. It has no logic: the setter stores
 * the passed list reference as is, and the getter returns that same list.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;
import java.util.List;

public class SelectEnglishQuestion implements Serializable {

    private int EditonionId;
    private String EditionName;
    private List<QuestionDetail> QuestionList;

    public int getEditonionId() {
        return EditonionId;
    }

    public void setEditonionId(int editonionId) {
        EditonionId = editonionId;
    }

    public String getEditionName() {
        return EditionName;
    }

    public void setEditionName(String editionName) {
        EditionName = editionName;
    }

    public List<QuestionDetail> getQuestionList() {
        return QuestionList;
    }

    public void setQuestionList(List<QuestionDetail> questionList) {
        QuestionList = questionList;
    }
}
