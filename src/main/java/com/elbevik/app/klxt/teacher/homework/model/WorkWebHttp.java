/*
 * Describes an HTTP request for a homework web page: URL, tag, method code, result type code, the
 * names of callbacks to run at each stage, and a nested holder for a JSON body. The isHttpGet,
 * isHttpPost, isResultJson and isResultText helpers turn the integer codes into booleans so
 * callers need not compare numbers. Both the outer object and its params holder are Serializable.
 */
package com.elbevik.app.klxt.teacher.homework.model;

import java.io.Serializable;

public class WorkWebHttp implements Serializable {

    private String url;
    private String tag;
    //HTTP方法：0->GET | 1->POST
    private int method;
    //结果类型：0->JSON | 1->Text
    private int resultType;
    /**
     * The four callback fields hold function names as strings, one each for sending, success,
     * failure and cancellation; nothing here calls them.
     */
    private String sendingFuc;
    private String succeedFuc;
    private String failedFuc;
    private String cancelledFuc;
    private WorkWebHttpParams params;

    /**
     * A method value other than 0 or 1 makes both isHttpGet and isHttpPost return false, so
     * callers must handle that case themselves.
     */
    public boolean isHttpGet() {
        return method == 0;
    }

    public boolean isHttpPost() {
        return method == 1;
    }

    /**
     * As with method, a resultType other than 0 or 1 makes both isResultJson and isResultText
     * false.
     */
    public boolean isResultJson() {
        return resultType == 0;
    }

    public boolean isResultText() {
        return resultType == 1;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public String getSendingFuc() {
        return sendingFuc;
    }

    public void setSendingFuc(String sendingFuc) {
        this.sendingFuc = sendingFuc;
    }

    public String getSucceedFuc() {
        return succeedFuc;
    }

    public void setSucceedFuc(String succeedFuc) {
        this.succeedFuc = succeedFuc;
    }

    public String getFailedFuc() {
        return failedFuc;
    }

    public void setFailedFuc(String failedFuc) {
        this.failedFuc = failedFuc;
    }

    public String getCancelledFuc() {
        return cancelledFuc;
    }

    public void setCancelledFuc(String cancelledFuc) {
        this.cancelledFuc = cancelledFuc;
    }

    public WorkWebHttpParams getParams() {
        return params;
    }

    public void setParams(WorkWebHttpParams params) {
        this.params = params;
    }

    /**
     * Request body carried as a raw JSON string; serialized together with the outer object.
     */
    public static class WorkWebHttpParams implements Serializable {
        private String json;

        public String getJson() {
            return json;
        }

        public void setJson(String json) {
            this.json = json;
        }
    }
}
