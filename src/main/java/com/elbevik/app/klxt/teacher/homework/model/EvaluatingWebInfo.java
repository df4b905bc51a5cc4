/*
 * Carries settings for one recorded evaluation: a maximum and a minimum time, the content to be
 * recorded, and four strings named after the evaluation starting, recording stopping at the
 * maximum time, the evaluation result, and recording being impossible. Each value is stored and
 * returned as given, with no checks or conversion.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;

public class EvaluatingWebInfo implements Serializable {
    /**
     * Units are not fixed here, and nothing keeps minTime at or below maxTime; that ordering is
     * left to whoever sets them.
     */
    private int maxTime;
    private int minTime;
    private String recordContent;
    /**
     * These four strings are only held and returned; nothing in the class reads or formats them.
     */
    private String evaluatingStartUpCompletion;
    private String maxTimeStopRecordCompletion;
    private String evaluatingResultCompletion;
    private String cannotRecordCompletion;

    public int getMaxTime() {
        return maxTime;
    }

    public void setMaxTime(int maxTime) {
        this.maxTime = maxTime;
    }

    public int getMinTime() {
        return minTime;
    }

    public void setMinTime(int minTime) {
        this.minTime = minTime;
    }

    public String getRecordContent() {
        return recordContent;
    }

    public void setRecordContent(String recordContent) {
        this.recordContent = recordContent;
    }

    public String getEvaluatingStartUpCompletion() {
        return evaluatingStartUpCompletion;
    }

    public void setEvaluatingStartUpCompletion(String evaluatingStartUpCompletion) {
        this.evaluatingStartUpCompletion = evaluatingStartUpCompletion;
    }

    public String getMaxTimeStopRecordCompletion() {
        return maxTimeStopRecordCompletion;
    }

    public void setMaxTimeStopRecordCompletion(String maxTimeStopRecordCompletion) {
        this.maxTimeStopRecordCompletion = maxTimeStopRecordCompletion;
    }

    public String getEvaluatingResultCompletion() {
        return evaluatingResultCompletion;
    }

    public void setEvaluatingResultCompletion(String evaluatingResultCompletion) {
        this.evaluatingResultCompletion = evaluatingResultCompletion;
    }

    public String getCannotRecordCompletion() {
        return cannotRecordCompletion;
    }

    public void setCannotRecordCompletion(String cannotRecordCompletion) {
        this.cannotRecordCompletion = cannotRecordCompletion;
    }
}
