/*
 * Serializable question entry holding chapter and question ids, names, an answer model type and a
 * list of answer paragraphs. The ParagraphInfo constructor builds new DetailParagraph and
 * DetailParagraphAudio objects, so setters called later on this copy's entries do not touch the
 * source's entries. The values handed to those setters are whatever the source getters return.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuestionDetail implements Serializable{

    private int ChapterId;
    private String ChapterName;
    private int QuestionId;
    private String QuestionName;
    private int answerModelType;
    private List<DetailParagraph> AnswerSourceList;

    public QuestionDetail() {
    }

    /**
     * The question id is taken from QId, not Id. answerModelType is not set and stays 0.
     * chapterName comes from the bean, and the submission-based ParagraphInfo constructor leaves
     * it unset. bean.getAnswers() and each paragraph's getAudioList() must be non-null, because
     * the for-each loops dereference them.
     */
    public QuestionDetail(ParagraphInfo bean) {
        setChapterId(bean.getChapterId());
        setChapterName(bean.getChapterName());
        setQuestionId(bean.getQId());
        setQuestionName(bean.getQuestionName());
        List<DetailParagraph> detailParagraphs = new ArrayList<>();
        for (DetailParagraph detailParagraph : bean.getAnswers()) {
            // Each paragraph is rebuilt field by field: analysis, imgs, position, select flag,
            // text and title. The paragraphs keep their source order.
            DetailParagraph cDetailParagraph = new DetailParagraph();
            cDetailParagraph.setAnalysis(detailParagraph.getAnalysis());
            cDetailParagraph.setImgs(detailParagraph.getImgs());
            cDetailParagraph.setPosition(detailParagraph.getPosition());
            cDetailParagraph.setSelect(detailParagraph.isSelect());
            cDetailParagraph.setText(detailParagraph.getText());
            cDetailParagraph.setTitle(detailParagraph.getTitle());

            // Each audio entry is rebuilt with only its id, time and url, in source order, and
            // then attached to the new paragraph.
            List<DetailParagraphAudio> detailParagraphAudios = new ArrayList<>();
            for (DetailParagraphAudio item : detailParagraph.getAudioList()) {
                DetailParagraphAudio cDetailParagraphAudio = new DetailParagraphAudio();
                cDetailParagraphAudio.setAudioId(item.getAudioId());
                cDetailParagraphAudio.setAudioTime(item.getAudioTime());
                cDetailParagraphAudio.setAudioUrl(item.getAudioUrl());
                detailParagraphAudios.add(cDetailParagraphAudio);
            }
            cDetailParagraph.setAudioList(detailParagraphAudios);
            detailParagraphs.add(cDetailParagraph);
        }

        setAnswerSourceList(detailParagraphs);
    }

    public int getQuestionId() {
        return QuestionId;
    }

    public void setQuestionId(int QuestionId) {
        this.QuestionId = QuestionId;
    }

    public String getQuestionName() {
        return QuestionName;
    }

    public void setQuestionName(String QuestionName) {
        this.QuestionName = QuestionName;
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
        return answerModelType;
    }

    public void setAnswerModelType(int answerModelType) {
        this.answerModelType = answerModelType;
    }

    public List<DetailParagraph> getAnswerSourceList() {
        return AnswerSourceList;
    }

    public void setAnswerSourceList(List<DetailParagraph> answerSourceList) {
        AnswerSourceList = answerSourceList;
    }
}
