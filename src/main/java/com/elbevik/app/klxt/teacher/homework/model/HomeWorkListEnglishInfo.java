/*
 * Models one student's English homework record: ids, a description, question totals, a state code,
 * overall scores and a chapter list. Data nests downward from the record through ChapterList to
 * ChapterListInfo entries, then through each chapter's QuestionList to QuestionListInfo entries,
 * which repeat the score fields per question. No method computes anything: totals, counts and
 * per-question values are stored side by side as received and are not checked against one another.
 * Both nested classes are package-private, so only code in this package can name their types,
 * though the public getters still return them.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;
import java.util.List;

public class HomeWorkListEnglishInfo implements Serializable {

    /**
     * Kept as a String, while a question's ResultId is an int; the two identify different levels
     * and are not linked here.
     */
    private String UserWorkId;//作业记录Id
    private String Description;//作业描述
    private int WorkQuality;//字典，3为OCC
    /**
     * QuestionCount and CompleteCount are stored as given, not counted from ChapterList, so they
     * can disagree with the number of nested questions.
     */
    private int QuestionCount;//总题数
    private int CompleteCount;//完成题数
    private int EditionId;//换版本Id
    private String SubmitDate;//提交时间
    private int UserWorkState;//作业标识  -1未完成 1 完成 2已检测
    /**
     * The record-level scores and Time sit beside the same five fields on every QuestionListInfo;
     * nothing here sums or averages one into the other.
     */
    private int TotalScore;//总成绩
    private int Fluency;//流利度
    private int Accuracy;//准确度
    private int Integrity;//完整度
    private int Time;//用时
    /**
     * Null until set, so a caller walking chapters and questions must handle a null or empty list
     * at both levels.
     */
    private List<ChapterListInfo> ChapterList;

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

    public int getEditionId() {
        return EditionId;
    }

    public void setEditionId(int editionId) {
        EditionId = editionId;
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

    public List<ChapterListInfo> getChapterList() {
        return ChapterList;
    }

    public void setChapterList(List<ChapterListInfo> chapterList) {
        ChapterList = chapterList;
    }


    /**
     * Per-question entry inside a chapter. It implements Serializable because the outer record
     * holds lists of these, and Java serialization of the outer object fails with
     * NotSerializableException on any element that is not serializable.
     */
    static class QuestionListInfo implements Serializable {
        private int ResultId;//学生作业内容主键
        /**
         * ChapterId and ChapterName repeat the owning chapter's data on each question; nothing
         * keeps them in step with the enclosing ChapterListInfo.
         */
        private int ChapterId;
        private String ChapterName;
        /**
         * AnswerModelType and TemplateType are raw ints; no constants or checks for their codes
         * exist in this class, so any int is accepted.
         */
        private int AnswerModelType;//1朗读2对话3跟读4口语分享
        private int QuestionId;
        private String QuestionName;//对白作业名
        private String QuestionTypeName;//跟读名称
        private int TemplateType;//1是问答2听句3对话4看图说话5写作6活读7音标蜂拼8故事9读写
        private int TotalScore;//总成绩
        private int Fluency;//流利度
        private int Accuracy;//准确度
        private int Integrity;//完整度
        private int Time;//用时
        /**
         * Stored as an int rather than a boolean, so the accessors are getIsCompleted and
         * setIsCompleted, and values other than 0 and 1 pass through unchecked.
         */
        private int IsCompleted;//0未完成1完成


        public int getResultId() {
            return ResultId;
        }

        public void setResultId(int resultId) {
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

        public int getTemplateType() {
            return TemplateType;
        }

        public void setTemplateType(int templateType) {
            TemplateType = templateType;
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

        public int getIsCompleted() {
            return IsCompleted;
        }

        public void setIsCompleted(int isCompleted) {
            IsCompleted = isCompleted;
        }
    }

    /**
     * Chapter grouping that owns one question list; it is Serializable for the same reason as
     * QuestionListInfo.
     */
    static class ChapterListInfo implements Serializable {
        /**
         * The field and its accessors share the spelling ChapterIdl, so any mapping that follows
         * bean property names sees that exact name, not ChapterId.
         */
        private int ChapterIdl;//目录id
        private String ChapterName;//目录名
        /**
         * Null until set, like the outer ChapterList.
         */
        private List<QuestionListInfo> QuestionList;

        public int getChapterIdl() {
            return ChapterIdl;
        }

        public void setChapterIdl(int chapterIdl) {
            ChapterIdl = chapterIdl;
        }

        public String getChapterName() {
            return ChapterName;
        }

        public void setChapterName(String chapterName) {
            ChapterName = chapterName;
        }

        public List<QuestionListInfo> getQuestionList() {
            return QuestionList;
        }

        public void setQuestionList(List<QuestionListInfo> questionList) {
            QuestionList = questionList;
        }
    }

}
