/*
 * Describes one question or paragraph of English work as shown with a student's result: position,
 * title, analysis, text, images, audio clips and the submitted answer object. isSubmit reports
 * completion from whether that answer is present. isWordWork classifies the text as a single word
 * or more. A selection flag sits beside the data but is left out of JSON.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class EnglishWorkQuestionTextResultInfo implements Serializable {

    private String Position;//	所在列表的位置
    private String Title;//标题 备注（全文模板）学生作业一段的标题
    private String Analysis;//	解析（填空：选择：朗读：模板表达，题目解析）
    private String Text;//	文本内容 链接地址（模板 链接）
    private List<String> Imgs;//	图片列表 图片列表（模板调查，画图）
    private List<DetailParagraphAudio> AudioList;//	音频列表（视频微课）
    private SubmitEnglishWorkQuestionTextResultInfo TextResultInfo;//	答案内容（为空则表示该题未完成）

    /**
     * fastjson skips this in both directions, so selection stays a client-side state: it is never
     * sent, and a freshly parsed object starts unselected.
     */
    @JSONField(serialize = false, deserialize = false)
    private boolean isSelect;

    public SubmitEnglishWorkQuestionTextResultInfo getTextResultInfo() {
        return TextResultInfo;
    }

    public void setTextResultInfo(SubmitEnglishWorkQuestionTextResultInfo textResultInfo) {
        TextResultInfo = textResultInfo;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getAnalysis() {
        return Analysis;
    }

    public void setAnalysis(String analysis) {
        Analysis = analysis;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public List<String> getImgs() {
        return Imgs;
    }

    public void setImgs(List<String> imgs) {
        Imgs = imgs;
    }

    public List<DetailParagraphAudio> getAudioList() {
        return AudioList;
    }

    public void setAudioList(List<DetailParagraphAudio> audioList) {
        AudioList = audioList;
    }

    public String getPosition() {
        return Position;
    }

    public void setPosition(String position) {
        Position = position;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * A null answer object is the only sign of an unfinished question; an empty but non-null
     * answer still counts as submitted.
     */
    public boolean isSubmit() {
        return getTextResultInfo() != null;
    }

    /**
     * Trims Text, splits it on single spaces and counts the pieces: "apple" gives 1 (true) and "an
     * apple" gives 2 (false). Runs of spaces add empty pieces, so "a  b" gives 3. An empty Text
     * gives one piece and counts as a word. A null Text throws NullPointerException.
     */
    public boolean isWordWork() {
        return getText().trim().split(" ").length == 1;
    }

}
