/*
 * Serializable holder for a push payload with an integer module, a target id and a URL. Each has a
 * plain getter and setter with no checks, so any field may be null or zero.
 */
package com.elbevik.app.klxt.teacher.main.model;

import java.io.Serializable;

public class PushMessage implements Serializable {

    private int Module;
    private String TargetId;
    private String Url;

    public int getModule() {
        return Module;
    }

    public void setModule(int module) {
        Module = module;
    }

    public String getTargetId() {
        return TargetId;
    }

    public void setTargetId(String targetId) {
        TargetId = targetId;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }
}
