/*
 * Mutable settings for one evaluation, covering the Android context, limits, scoring, VAD, the
 * question core type, audio storage, reference text, user and credentials. Every setter returns
 * this, so a caller can chain them, as in new EvalConfig().setCoreType(2).setRefText(text).
 * Nothing here is validated. EvalHelper reads coreType when it builds resource keys and stamps
 * parsed results, and AuthStore.isChildMode reads it to decide child mode. Fields left unset keep
 * their declared defaults.
 */
package com.elbevik.evaluation.component.model;

import android.content.Context;

public class EvalConfig {
    // context
    protected Context context;
    // 超时时间
    protected int timeout = 60;
    // 满分值
    protected int fullScore = 100;
    // Vad
    protected boolean vad = true;
    // 测评类型
    protected int coreType = -1;
    // 音频保存路径
    protected String savePath;
    /**
     * Defaults to 2 when setMode is never called.
     */
    private int mode=2;
    //最大录音时长
    private long maxDuration=200*1000;
    /**
     * Starts at 0 until setIndex is called.
     */
    private int index;
    //原文
    protected String refText;
    // 用户ID
    protected String userId;

    /**
     * Stays 0 unless setSampleRate is called, since no default is declared.
     */
    private int sampleRate;
    public int getSampleRate() {
        return sampleRate;
    }
    public EvalConfig setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
        return this;
    }
    /*
    * 鉴权信息
    * */
    private AuthInfo auth;

    public Context getContext() {
        return context;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getFullScore() {
        return fullScore;
    }

    public boolean getVad() {
        return vad;
    }

    public EvalConfig setContext(Context context) {
        this.context = context;
        return this;
    }

    public EvalConfig setTimeout(int timeout) {
        this.timeout = timeout;
        return this;
    }

    public EvalConfig setFullScore(int fullScore) {
        this.fullScore = fullScore;
        return this;
    }

    public EvalConfig setVad(boolean vad) {
        this.vad = vad;
        return this;
    }

    public int getCoreType() {
        return coreType;
    }

    /**
     * The default -1 matches none of EvalHelper's key branches, so buildResourceKey and
     * buildChnKey return null for it. AuthStore.isChildMode treats 2 as child mode, and 3 or 4
     * select the Chinese keys.
     */
    public EvalConfig setCoreType(int coreType) {
        this.coreType = coreType;
        return this;
    }

    public String getSavePath() {
        return savePath;
    }

    public EvalConfig setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }


    public int getMode() {
        return mode;
    }

    public EvalConfig setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public long getMaxDuration() {
        return maxDuration;
    }

    /**
     * The default is 200*1000, which is 200000.
     */
    public EvalConfig setMaxDuration(long maxDuration) {
        this.maxDuration = maxDuration;
        return this;
    }

    public int getIndex() {
        return index;
    }

    public EvalConfig setIndex(int index) {
        this.index = index;
        return this;
    }

    public EvalConfig setRefText(String refText) {
        this.refText = refText;
        return this;
    }


    public String getRefText() {
        return refText;
    }

    public String getUserId() {
        return userId;
    }

    public EvalConfig setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public AuthInfo getAuth() {
        return auth;
    }

    public EvalConfig setAuth(AuthInfo auth) {
        this.auth = auth;
        return this;
    }
}
