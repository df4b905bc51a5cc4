/*
 * Holds one student's result for a single text item of an English homework question, carrying
 * identifiers, the answer text, speech scores and the source audio details. The five-argument
 * constructor builds it from the edition and work ids, the current user, the question and the text
 * item, filling ids and source audio but no scores. Score, timing, date and playback fields stay
 * at their defaults until a caller sets them through the setters. It implements Serializable so
 * whole instances can be passed between components.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import com.elbevik.app.klxt.teacher.common.model.UserInfo;

import java.io.Serializable;
import java.util.List;

public class SubmitEnglishWorkQuestionTextResultInfo implements Serializable {

    private int Id;
    private String KlxtUserId;
    private String SSTUserId;
    private int EditionId;
    private int ChapterId;
    private int QuestionId;
    private int WorkId;
    /**
     * Not set by either constructor, so it stays 0 unless setAnswerIndex is called.
     */
    private int AnswerIndex;
    /**
     * Public unlike the other fields, so it can be read or written directly as well as through
     * getAnswerText and setAnswerText.
     */
    public String AnswerText;
    private int EnglishAnswerModelType;
    private int ResultId;
    private String SSTClassCode;
    private String KlxtClassCode;
    /**
     * The scoring fields from here down to Time are never filled by the five-argument constructor;
     * they stay 0 until set.
     */
    private int TotalScore;
    private float Fluency;
    private float Accuracy;
    private float Integrity;
    private int Time;
    private String SoundUrl;
    private String SourceSoundUrl;
    private int SourceSoundTime;
    private int SourceAddressId;
    private String CreateDate;
    private String UpdateDate;
    private String MJson;
    /**
     * Exposed through isPlay and setPlay rather than a get/set pair.
     */
    private boolean isPlay;
    private int Count;

    /**
     * Leaves every field at its Java default: 0, 0f, false or null.
     */
    public SubmitEnglishWorkQuestionTextResultInfo() {}

    /**
     * userInfo and textResultInfo are dereferenced without checks, so both must be non-null;
     * questionInfo may be null.
     */
    public SubmitEnglishWorkQuestionTextResultInfo(int editionId, int workId,
                                                   UserInfo userInfo, SubmitEnglishWorkQuestionInfo questionInfo,
                                                   EnglishWorkQuestionTextResultInfo textResultInfo) {
        setEditionId(editionId);
        setWorkId(workId);
        setKlxtUserId(userInfo.getUserId());
        List<?> classList = userInfo.getClassList();
        // Takes only the first entry of the class list, cast to String; a null or empty list gives
        // the code "0".
        setKlxtClassCode(classList == null || classList.size() <= 0 ? "0" : (String) classList.get(0));
        // With no question info, ChapterId, QuestionId, EnglishAnswerModelType and ResultId all
        // stay 0.
        if (null != questionInfo) {
            setChapterId(questionInfo.getChapterId());
            setQuestionId(questionInfo.getQuestionId());
            setEnglishAnswerModelType(questionInfo.getAnswerModelType());
            // The question's result id is a String parsed here, so a null or non-numeric value
            // throws NumberFormatException and the object is never built.
            setResultId(Integer.parseInt(questionInfo.getResultId()));
        }
        setAnswerText(textResultInfo.getText());
        List<DetailParagraphAudio> audioList = textResultInfo.getAudioList();
        // Only the first audio entry is used for source id, length and URL; a null or empty list
        // leaves them at 0 and null.
        if (audioList != null && audioList.size() > 0) {
            DetailParagraphAudio bookDetailInfo = audioList.get(0);
            setSourceAddressId(bookDetailInfo.getAudioId());
            setSourceSoundTime(bookDetailInfo.getAudioTime());
            setSourceSoundUrl(bookDetailInfo.getAudioUrl());
        }
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getKlxtUserId() {
        return KlxtUserId;
    }

    public void setKlxtUserId(String klxtUserId) {
        KlxtUserId = klxtUserId;
    }

    public String getSSTUserId() {
        return SSTUserId;
    }

    public void setSSTUserId(String SSTUserId) {
        this.SSTUserId = SSTUserId;
    }

    public int getEditionId() {
        return EditionId;
    }

    public void setEditionId(int editionId) {
        EditionId = editionId;
    }

    public int getChapterId() {
        return ChapterId;
    }

    public void setChapterId(int chapterId) {
        ChapterId = chapterId;
    }

    public int getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(int questionId) {
        QuestionId = questionId;
    }

    public int getWorkId() {
        return WorkId;
    }

    public void setWorkId(int workId) {
        WorkId = workId;
    }

    public int getAnswerIndex() {
        return AnswerIndex;
    }

    public void setAnswerIndex(int answerIndex) {
        AnswerIndex = answerIndex;
    }

    public String getAnswerText() {
        return AnswerText;
    }

    public void setAnswerText(String answerText) {
        AnswerText = answerText;
    }

    public int getEnglishAnswerModelType() {
        return EnglishAnswerModelType;
    }

    public void setEnglishAnswerModelType(int englishAnswerModelType) {
        EnglishAnswerModelType = englishAnswerModelType;
    }

    public int getResultId() {
        return ResultId;
    }

    public void setResultId(int resultId) {
        ResultId = resultId;
    }

    public String getSSTClassCode() {
        return SSTClassCode;
    }

    public void setSSTClassCode(String SSTClassCode) {
        this.SSTClassCode = SSTClassCode;
    }

    public String getKlxtClassCode() {
        return KlxtClassCode;
    }

    public void setKlxtClassCode(String klxtClassCode) {
        KlxtClassCode = klxtClassCode;
    }

    public int getTotalScore() {
        return TotalScore;
    }

    public void setTotalScore(int totalScore) {
        TotalScore = totalScore;
    }

    public float getFluency() {
        return Fluency;
    }

    public void setFluency(float fluency) {
        Fluency = fluency;
    }

    public float getAccuracy() {
        return Accuracy;
    }

    public void setAccuracy(float accuracy) {
        Accuracy = accuracy;
    }

    public float getIntegrity() {
        return Integrity;
    }

    public void setIntegrity(float integrity) {
        Integrity = integrity;
    }

    public int getTime() {
        return Time;
    }

    public void setTime(int time) {
        Time = time;
    }

    public String getSoundUrl() {
        return SoundUrl;
    }

    public void setSoundUrl(String soundUrl) {
        SoundUrl = soundUrl;
    }

    public String getSourceSoundUrl() {
        return SourceSoundUrl;
    }

    public void setSourceSoundUrl(String sourceSoundUrl) {
        SourceSoundUrl = sourceSoundUrl;
    }

    public int getSourceSoundTime() {
        return SourceSoundTime;
    }

    public void setSourceSoundTime(int sourceSoundTime) {
        SourceSoundTime = sourceSoundTime;
    }

    public int getSourceAddressId() {
        return SourceAddressId;
    }

    public void setSourceAddressId(int sourceAddressId) {
        SourceAddressId = sourceAddressId;
    }

    public String getCreateDate() {
        return CreateDate;
    }

    public void setCreateDate(String createDate) {
        CreateDate = createDate;
    }

    public String getUpdateDate() {
        return UpdateDate;
    }

    public void setUpdateDate(String updateDate) {
        UpdateDate = updateDate;
    }

    public String getMJson() {
        return MJson;
    }

    public void setMJson(String MJson) {
        this.MJson = MJson;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public int getCount() {
        return Count;
    }

    public void setCount(int count) {
        Count = count;
    }
}
