/*
 * Serializable result for one submitted English question, holding ids, names, score, a completion
 * flag, template type, answer model type and answer paragraphs. isComplete tests IsCompleted
 * against 1, and the isEnglish checks compare the int template type with TemplateType values.
 * getTypeName adds ReadType values to choose a Chinese label. ParagraphInfo's constructor reads
 * this object to build a selectable question.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import com.elbevik.app.klxt.teacher.homework.enums.ReadType;

import java.io.Serializable;
import java.util.List;

public class SubmitEnglishWorkQuestionInfo implements Serializable {

    private String ResultId;
    private int ChapterId;
    private String ChapterName;
    /**
     * Here AnswerModelType is compared with ReadType values, while ParagraphInfo compares the same
     * number with its own FOLLOW and READING constants. The two readings agree only when those
     * numbers match.
     */
    private int AnswerModelType;

    private int QuestionId;
    private String QuestionName;
    private String QuestionTypeName;
    private int TotalScore;
    /**
     * Only 1 counts as complete in isComplete; 0 and any other value read as not complete.
     */
    private int IsCompleted;
    // the field TemplateType obscures the enum's simple name, so the enum is used fully qualified
    private int TemplateType;
    private List<DetailParagraph> Answers;

    public String getResultId() {
        return ResultId;
    }

    public void setResultId(String resultId) {
        ResultId = resultId;
    }

    public int getChapterId() {
        return ChapterId;
    }

    public void setChapterId(int chapterId) {
        ChapterId = chapterId;
    }

    public String getChapterName() {
        return ChapterName;
    }

    public void setChapterName(String chapterName) {
        ChapterName = chapterName;
    }

    public int getAnswerModelType() {
        return AnswerModelType;
    }

    public void setAnswerModelType(int answerModelType) {
        AnswerModelType = answerModelType;
    }

    public int getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(int questionId) {
        QuestionId = questionId;
    }

    public String getQuestionName() {
        return QuestionName;
    }

    public void setQuestionName(String questionName) {
        QuestionName = questionName;
    }

    public String getQuestionTypeName() {
        return QuestionTypeName;
    }

    public void setQuestionTypeName(String questionTypeName) {
        QuestionTypeName = questionTypeName;
    }

    public int getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(int totalScore) {
        TotalScore = totalScore;
    }

    public int getIsCompleted() {
        return IsCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        IsCompleted = isCompleted;
    }

    public int getTemplateType() {
        return TemplateType;
    }

    public void setTemplateType(int templateType) {
        TemplateType = templateType;
    }

    public List<DetailParagraph> getAnswers() {
        return Answers;
    }

    public void setAnswers(List<DetailParagraph> answers) {
        Answers = answers;
    }

    public boolean isComplete() {
        return getIsCompleted() == 1;
    }

    public boolean isEnglishWord() {
        return getTemplateType() == com.elbevik.app.klxt.teacher.homework.enums.TemplateType.WORD.getValue();
    }

    public boolean isEnglishText() {
        return getTemplateType() == com.elbevik.app.klxt.teacher.homework.enums.TemplateType.TEXT.getValue();
    }

    public boolean isEnglishDialogue() {
        return getTemplateType() == com.elbevik.app.klxt.teacher.homework.enums.TemplateType.DIALOGUE.getValue();
    }

    /**
     * The template type picks the word, sentence or dialogue label, then READ_AFTER wins over
     * READ_ALOUD. For example, TEXT with READ_ALOUD returns "句子朗读". An unknown template, or a
     * model type matching neither ReadType value, returns the empty string.
     */
    public String getTypeName() {
        if(getTemplateType() == com.elbevik.app.klxt.teacher.homework.enums.TemplateType.WORD.getValue()){
            if(getAnswerModelType() == ReadType.READ_AFTER.getValue()){
                return "单词跟读";
            }else if(getAnswerModelType() == ReadType.READ_ALOUD.getValue()){
                return "单词朗读";
            }
        } else if (getTemplateType() == com.elbevik.app.klxt.teacher.homework.enums.TemplateType.TEXT.getValue()) {
            if(getAnswerModelType() == ReadType.READ_AFTER.getValue()){
                return "句子跟读";
            }else if(getAnswerModelType() == ReadType.READ_ALOUD.getValue()){
                return "句子朗读";
            }
        } else if (getTemplateType() == com.elbevik.app.klxt.teacher.homework.enums.TemplateType.DIALOGUE.getValue()) {
            if(getAnswerModelType() == ReadType.READ_AFTER.getValue()){
                return "对话跟读";
            }else if(getAnswerModelType() == ReadType.READ_ALOUD.getValue()){
                return "对话朗读";
            }
        }
        return "";
    }
}
