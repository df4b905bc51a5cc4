/*
 * A plain Serializable holder with one getter and setter per field. Each field stays 0 or null
 * until set, so an unset ret reads as failure.
 */
package com.elbevik.app.klxt.teacher.common.model;

import java.io.Serializable;

/**
 * The answer handed to the web page (as JSON) about a voice recording: ret 1 for success and 0
 * for failure, the length in seconds, the local file or uploaded path, the uploaded URL and a
 * message.
 */
public class RecodeVoiceH5 implements Serializable {

    /**
     * 1 for success and 0 for failure; 0 is also the default value.
     */
    private int ret;
    /**
     * Length of the recording in seconds.
     */
    private int time;
    private String filename;
    private String url;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
