/*
 * Holds the parts of an upload request as plain mutable fields. A caller fills them with setters
 * and the sending code reads them back through the getters. The getters return the stored maps,
 * list and array themselves, so any change made to them after setting shows up in the request. T
 * is the type of the answer's Value, and it ties the type token and the listener to the same
 * ApiResult of T.
 */
package com.elbevik.app.library.network.model;

import com.elbevik.app.library.network.callback.UploadCallback;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Everything an upload request carries: where it goes, its headers, text fields, files or raw bytes,
 * the timeout in seconds, the answer's type and the listener.
 */
public class ApiRequestParams<T> {
    private String url;
    private HashMap<String, String> headerMap;
    private HashMap<String, String> paramMap;
    private HashMap<String, File> uploadFileMap;
    private ArrayList<File> uploadFiles;
    private byte[] bytes;
    /**
     * Zero until setTimeout is called.
     */
    private long timeout;
    /**
     * False unless set; the sending side reads it through isShowNetErrorTip.
     */
    private boolean showNetErrorTip;
    private TypeToken<ApiResult<T>> typeToken;
    private UploadCallback<ApiResult<T>> apiUploadListener;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public HashMap<String, String> getHeaderMap() {
        return headerMap;
    }

    public void setHeaderMap(HashMap<String, String> headerMap) {
        this.headerMap = headerMap;
    }

    public HashMap<String, String> getParamMap() {
        return paramMap;
    }

    public void setParamMap(HashMap<String, String> paramMap) {
        this.paramMap = paramMap;
    }

    public HashMap<String, File> getUploadFileMap() {
        return uploadFileMap;
    }

    public void setUploadFileMap(HashMap<String, File> uploadFileMap) {
        this.uploadFileMap = uploadFileMap;
    }

    public ArrayList<File> getUploadFiles() {
        return uploadFiles;
    }

    public void setUploadFiles(ArrayList<File> uploadFiles) {
        this.uploadFiles = uploadFiles;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public long getTimeout() {
        return timeout;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public boolean isShowNetErrorTip() {
        return showNetErrorTip;
    }

    public void setShowNetErrorTip(boolean showNetErrorTip) {
        this.showNetErrorTip = showNetErrorTip;
    }

    public TypeToken<ApiResult<T>> getTypeToken() {
        return typeToken;
    }

    /**
     * Takes the token of the whole answer type; callers type it either way (T or ApiResult of T).
     */
    @SuppressWarnings("unchecked")
    public void setTypeToken(TypeToken typeToken) {
        // Stored unchecked, so the generic type is not verified here. A token that does not
        // describe ApiResult of T shows up only where the parsed answer is used as one.
        this.typeToken = typeToken;
    }

    public UploadCallback<ApiResult<T>> getApiUploadListener() {
        return apiUploadListener;
    }

    @SuppressWarnings("unchecked")
    public void setApiUploadListener(UploadCallback apiUploadListener) {
        // Also unchecked: any UploadCallback is stored as the callback for ApiResult of T.
        this.apiUploadListener = apiUploadListener;
    }
}
