/*
 * Serializable English reading-homework question that holds its ids, name, template type and
 * answer paragraphs, plus screen-only flags that fastjson neither writes nor reads. The
 * constructor taking a SubmitEnglishWorkQuestionInfo marks the question selected and turns its
 * answer model type into the follow-reading or read-aloud flag. isWord, isText and isDialogue
 * compare QuestionTemplateType with TemplateType values. The label methods combine those checks
 * with the flags to pick a Chinese label, and return an empty string when nothing matches.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.elbevik.app.klxt.teacher.homework.enums.TemplateType;

import java.io.Serializable;
import java.util.List;

public class ParagraphInfo implements Serializable {

    /**
     * FOLLOW and READING are matched against the answer model type in the submission constructor;
     * any other value leaves both isGenDu and isRead false.
     */
    public static final int FOLLOW = 1;
    public static final int READING = 2;

    private int Id;

    private int QuestionTypeId;

    /**
     * 答案数组
     */
    private List<DetailParagraph> Answers;

    /**
     * 章节ID
     */
    private int ChapterId;

    /**
     * 问题id
     */
    private int QId;

    /**
     * 问题名
     */
    private String QuestionName;

    public static final int POSITON_LEFT = 0;
    public static final int POSITON_CENTER = 1;
    public static final int POSITON_RIGHT = 2;

    /**
     * These flags and chapterName are skipped by fastjson in both directions, so a JSON round trip
     * resets them to defaults; they are not transient, so Java serialization still carries them.
     */
    @JSONField(serialize = false, deserialize = false)
    private boolean isSelected;//是否选中
    @JSONField(serialize = false, deserialize = false)
    private boolean isGenDu;//是否布置的跟读作业
    @JSONField(serialize = false, deserialize = false)
    private boolean isRead;//是否布置的朗读作业

    @JSONField(serialize = false, deserialize = false)
    private boolean isExpend;//是否展开
    @JSONField(serialize = false, deserialize = false)
    private String chapterName;

    /**
     * 模板类型
     */
    private int QuestionTemplateType;

    private int ShowType;

    public ParagraphInfo() {
    }

    /**
     * The question id goes into both Id and QId, and the template type into both QuestionTypeId
     * and QuestionTemplateType. ChapterId, chapterName and ShowType stay at their defaults. The
     * Answers list reference is stored as given, not rebuilt.
     */
    public ParagraphInfo(SubmitEnglishWorkQuestionInfo questionInfo) {
        setSelected(true);
        // Both flags come from the same value, so at most one can be true; for example, an answer
        // model type of 1 gives isGenDu true and isRead false.
        setGenDu(questionInfo.getAnswerModelType() == FOLLOW);
        setRead(questionInfo.getAnswerModelType() == READING);
        setAnswers(questionInfo.getAnswers());
        /*****重新设置所需要的属性值*******/
        setId(questionInfo.getQuestionId());
        setQId(questionInfo.getQuestionId());
        setQuestionName(questionInfo.getQuestionName());
        setQuestionTypeId(questionInfo.getTemplateType());
        setQuestionTemplateType(questionInfo.getTemplateType());
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getQuestionTypeId() {
        return QuestionTypeId;
    }

    public void setQuestionTypeId(int questionTypeId) {
        QuestionTypeId = questionTypeId;
    }

    public List<DetailParagraph> getAnswers() {
        return Answers;
    }

    public void setAnswers(List<DetailParagraph> answers) {
        Answers = answers;
    }

    public int getChapterId() {
        return ChapterId;
    }

    public void setChapterId(int chapterId) {
        ChapterId = chapterId;
    }

    public int getQId() {
        return QId;
    }

    public void setQId(int QId) {
        this.QId = QId;
    }

    public String getQuestionName() {
        return QuestionName;
    }

    public void setQuestionName(String questionName) {
        QuestionName = questionName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isGenDu() {
        return isGenDu;
    }

    public void setGenDu(boolean genDu) {
        isGenDu = genDu;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public int getQuestionTemplateType() {
        return QuestionTemplateType;
    }

    public void setQuestionTemplateType(int questionTemplateType) {
        QuestionTemplateType = questionTemplateType;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getShowType() {
        return ShowType;
    }

    public void setShowType(int showType) {
        ShowType = showType;
    }

    public boolean isExpend() {
        return isExpend;
    }

    public void setExpend(boolean expend) {
        isExpend = expend;
    }

    public boolean isWord() {
        return getQuestionTemplateType() == TemplateType.WORD.getValue();
    }

    public boolean isText() {
        return getQuestionTemplateType() == TemplateType.TEXT.getValue();
    }

    public boolean isDialogue() {
        return getQuestionTemplateType() == TemplateType.DIALOGUE.getValue();
    }

    /**
     * The template type is checked first, then follow-reading wins over read-aloud. For example,
     * WORD with only isRead set returns "单词朗读". A matching template with neither flag set falls
     * through to the empty string, as does an unknown template.
     */
    public String getTypeName() {
        if (isWord()) {
            if (isGenDu()) {
                return "单词跟读";
            } else if (isRead()) {
                return "单词朗读";
            }
        } else if (isText()) {
            if (isGenDu()) {
                return "句子跟读";
            } else if (isRead()) {
                return "句子朗读";
            }
        } else if (isDialogue()) {
            if (isGenDu()) {
                return "对话跟读";
            } else if (isRead()) {
                return "对话朗读";
            }
        }
        return "";
    }

    /**
     * The flags are ignored here: the follow-reading label is chosen from the template type alone,
     * and an unknown template gives the empty string. getReadTypeName does the same for
     * read-aloud.
     */
    public String getGenDuTypeName() {
        if (isWord()) {
            return "单词跟读";
        } else if (isText()) {
            return "句子跟读";
        } else if (isDialogue()) {
            return "对话跟读";
        } else {
            return "";
        }
    }

    public String getReadTypeName() {
        if (isWord()) {
            return "单词朗读";
        } else if (isText()) {
            return "句子朗读";
        } else if (isDialogue()) {
            return "对话朗读";
        } else {
            return "";
        }
    }


    /**
     * Only a ShowType of 1 returns true; 0, the default, and every other value return false.
     */
    public boolean isShowPhoto() {
        return getShowType() == 1 ? true : false;
    }
}
