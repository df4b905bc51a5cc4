/*
 * Plain record of one evaluation failure: a numeric id, the error text, the work and
 * submitted-mission ids it belongs to, and a time stamp kept as a string. Nothing validates the
 * fields, so they stay null or zero until set.
 */
package com.elbevik.evaluation.component.model;

public class EvaluationError {

    private long errorId;
    private String errorStr;
    private String workId;
    private String submittedMissionId;
    private String nowTime;

    public String getErrorStr() {
        return errorStr;
    }

    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public String getSubmittedMissionId() {
        return submittedMissionId;
    }

    public void setSubmittedMissionId(String submittedMissionId) {
        this.submittedMissionId = submittedMissionId;
    }

    public String getNowTime() {
        return nowTime;
    }

    public void setNowTime(String nowTime) {
        this.nowTime = nowTime;
    }

    public long getErrorId() {
        return errorId;
    }

    public void setErrorId(long errorId) {
        this.errorId = errorId;
    }

    /**
     * Builds a one-line dump of all five fields for logging, with the string fields quoted. It
     * uses the fixed label EvalutaionExceptionAtom, so log searches must use that label.
     */
    @Override
    public String toString() {
        return "EvalutaionExceptionAtom{" +
                "errorId=" + errorId +
                ", errorStr='" + errorStr + '\'' +
                ", workId='" + workId + '\'' +
                ", submittedMissionId='" + submittedMissionId + '\'' +
                ", nowTime='" + nowTime + '\'' +
                '}';
    }
}
