/*
 * Serializable summary of a submitted piece of English work. It holds the edition, the chapter
 * list with its questions, question and completion counts, a description, the total score and
 * sub-scores, elapsed time, the work id, and state and quality ints. getConsumeTime is the only
 * method that computes anything: it formats Time as a minutes-and-seconds label. Every other
 * member stores and returns values unchanged.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;
import java.util.List;

public class SubmitEnglishWorkInfo implements Serializable {

    private int EditionId;
    private String EditonName;
    private List<SubmitEnglishWorkChapterInfo> ChapterList;
    /**
     * QuestionCount and CompleteCount are kept as given; nothing here checks them against the
     * questions in ChapterList.
     */
    private int QuestionCount;
    private int CompleteCount;
    private String SubmitDate;
    private int UserWorkState;
    private String Description;
    private int TotalScore;
    private int Fluency;
    private int Accuracy;
    private int Integrity;
    private int Time;
    private String UserWorkId;
    private int WorkQuality;
    private int IsHasSentence;

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public int getQuestionCount() {
        return QuestionCount;
    }

    public void setQuestionCount(int questionCount) {
        QuestionCount = questionCount;
    }

    public int getCompleteCount() {
        return CompleteCount;
    }

    public void setCompleteCount(int completeCount) {
        CompleteCount = completeCount;
    }

    public List<SubmitEnglishWorkChapterInfo> getChapterList() {
        return ChapterList;
    }

    public void setChapterList(List<SubmitEnglishWorkChapterInfo> chapterList) {
        ChapterList = chapterList;
    }

    public int getEditionId() {
        return EditionId;
    }

    public void setEditionId(int editionId) {
        EditionId = editionId;
    }

    public String getEditonName() {
        return EditonName;
    }

    public void setEditonName(String editonName) {
        EditonName = editonName;
    }

    public String getSubmitDate() {
        return SubmitDate;
    }

    public void setSubmitDate(String submitDate) {
        SubmitDate = submitDate;
    }

    public int getUserWorkState() {
        return UserWorkState;
    }

    public void setUserWorkState(int userWorkState) {
        UserWorkState = userWorkState;
    }

    public int getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(int totalScore) {
        TotalScore = totalScore;
    }

    public int getFluency() {
        return Fluency;
    }

    public void setFluency(int fluency) {
        Fluency = fluency;
    }

    public int getAccuracy() {
        return Accuracy;
    }

    public void setAccuracy(int accuracy) {
        Accuracy = accuracy;
    }

    public int getIntegrity() {
        return Integrity;
    }

    public void setIntegrity(int integrity) {
        Integrity = integrity;
    }

    public int getTime() {
        return Time;
    }

    public void setTime(int time) {
        Time = time;
    }

    public String getUserWorkId() {
        return UserWorkId;
    }

    public void setUserWorkId(String userWorkId) {
        UserWorkId = userWorkId;
    }

    public int getWorkQuality() {
        return WorkQuality;
    }

    public void setWorkQuality(int workQuality) {
        WorkQuality = workQuality;
    }

    public int getIsHasSentence() {
        return IsHasSentence;
    }

    public void setIsHasSentence(int isHasSentence) {
        IsHasSentence = isHasSentence;
    }

    /**
     * Values under 60 give seconds only, for example 45 becomes "45秒". Otherwise integer division
     * and remainder split the value: 135 gives 135/60 = 2 and 135%60 = 15, so "2分15秒", and exactly
     * 60 gives "1分0秒". Negative values take the first branch, so -5 gives "-5秒".
     */
    public String getConsumeTime(){
        if (getTime() < 60){
            return getTime() + "秒";
        }else{
            return   getTime() / 60 + "分" + getTime() % 60+"秒";
        }
    }
}
