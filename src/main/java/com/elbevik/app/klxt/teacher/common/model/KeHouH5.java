/*
 * Describes a request made from an H5 page: a URL, a tag, an HTTP method code, a result type, a
 * JSON parameter payload, and the names of page functions to call as an upload starts, succeeds,
 * fails or is cancelled. The static constants list the key names and code values used with this
 * data. isGetHttp reads the method code, and KeHouH5Params wraps the payload as a single JSON
 * string.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;

public class KeHouH5 implements Serializable {

    /**
     * String keys collected here so every user of them refers to one spelling; changing a value
     * changes the key used everywhere these constants are read.
     */
    public static final String KEY_PICTURE_INDEX = "pictureIndex";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_PICTURES = "pictures";
    public static final String KEY_INFO = "info";

    public static final String KEY_RETURN_TYPE = "returnType";
    public static final String KEY_RET = "ret";
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_WORK_ID = "workId";
    public static final String KEY_STU_TYPE = "stutype";
    public static final String KEY_IMAGE_COUNT = "imageCount";
    public static final String KEY_BOUNCES = "bounces";
    public static final String KEY_CLASS_NAME = "className";
    public static final String KEY_CLASS_CODE = "classCode";
    public static final String KEY_HOME_WORK_TITLE = "homeWorkTitle";
    public static final String KEY_FUC = "fuc";
    public static final String KEY_DATA = "data";
    public static final String KEY_MSG = "msg";
    public static final String KEY_TAG = "tag";
    public static final String KEY_TPYE = "type";
    public static final String KEY_TITLE = "title";
    /**
     * Key whose value tells whether to keep the current page.
     */
    public static final String KEY_RETAIN_FUN = "retainFun"; //是否保持当前页面
    /**
     * Key naming the parent page function to call back after images are uploaded.
     */
    public static final String KEY_UPLOAD_IMAGE_FUC = "uploadImageFuc"; //上传图片后回调父界面方法

    /**
     * Result codes: 1 for success and 0 for failure.
     */
    public static final int RET_RESULT_SUCCESS = 1;
    public static final int RET_RESULT_FAIL = 0;

    /**
     * Tip style codes 0 to 4; nothing in this class checks that a value falls in that range.
     */
    public static final int HUB_TIP_TYPE_GENERAL = 0;
    public static final int HUB_TIP_TYPE_SUCCESS = 1;
    public static final int HUB_TIP_TYPE_FAIL = 2;
    public static final int HUB_TIP_TYPE_LOADING = 3;
    public static final int HUB_TIP_TYPE_ROUND = 4;

    /**
     * Animation flags: 0 stops and 1 starts.
     */
    public static final int ANIMATED_STOP = 0;
    public static final int ANIMATED_START = 1;

    private String url;
    private String tag;
    /**
     * Method code read by isGetHttp; 0 means GET, and every other value, the default included, is
     * treated as not GET only when that value is nonzero.
     */
    private int method;
    private int resultType;
    /**
     * Null until set, so callers must check it before reading the JSON.
     */
    private KeHouH5Params params;
    /**
     * Name of the function to call as an upload starts; the three fields below name the functions
     * for success, failure and cancellation.
     */
    private String sendingFuc;//开始上传
    private String succeedFuc;
    private String failedFuc;
    private String cancelledFuc;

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

    public KeHouH5Params getParams() {
        return params;
    }

    public void setParams(KeHouH5Params params) {
        this.params = params;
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

    /**
     * True only when the method code is 0; because the int field defaults to 0, an object whose
     * method was never set counts as GET.
     */
    public boolean isGetHttp() {
        return this.getMethod() == 0;
    }

    /**
     * Wraps the request parameters as one raw JSON string; nothing here parses it.
     */
    public static class KeHouH5Params implements Serializable {
        private String json;

        public String getJson() {
            return json;
        }

        public void setJson(String json) {
            this.json = json;
        }
    }
}
