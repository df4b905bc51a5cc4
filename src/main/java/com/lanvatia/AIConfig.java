/*
 * Holds process-wide engine settings in one instance that is created when the class initializes
 * and is reached through getInstance. The private constructor applies the defaults: score revision
 * and score improvement on, Android debug off, relaxation factor 1.0, translate timeout 5000 and
 * mp3 audio. Plain setters store values, and the with* variants call the matching setter and
 * return the same instance so calls can be chained. Two setters normalize their input: the
 * relaxation factor is clamped to 0.5..2.0, and a null audio format is ignored. clone, writeObject
 * and readObject all throw. toString lists selected fields only while Android debug is on.
 */
package com.lanvatia;

import com.lanvatia.media.AudioFormat;

import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public final class AIConfig {
    static final String TAG = AIConfig.class.getSimpleName();

    /**
     * Built once during class initialization, so every getInstance call returns this object and
     * any setter changes what all callers read.
     */
    private static AIConfig instance = new AIConfig();
    private String pinyinResourceDictPath;
    private String mutilPinyinResourceDictPath;
    private String chineseResourceDictPath;
    private int translateTimeout;
    private float relaxationFactor;
    private boolean reviseScore;
    private boolean androidDebug;
    private boolean improveScore;

    public String getPinyinResourceDictPath() {
        return pinyinResourceDictPath;
    }

    public String getMutilPinyinResourceDictPath() {
        return mutilPinyinResourceDictPath;
    }

    public String getChineseResourceDictPath() {
        return chineseResourceDictPath;
    }

    public void setPinyinResourceDictPath(String pinyinDictPath) {
        this.pinyinResourceDictPath = pinyinDictPath;
    }

    public void setMutilPinyinResourceDictPath(String mutlipinyinDictPath) {
        this.mutilPinyinResourceDictPath = mutlipinyinDictPath;
    }

    public void setChineseResourceDictPath(String chineseDictPath) {
        this.chineseResourceDictPath = chineseDictPath;
    }

    public int getTranslateTimeout() {
        return translateTimeout;
    }

    public void setTranslateTimeout(int translateTimeout) {
        this.translateTimeout = translateTimeout;
    }

    /**
     * Clamps into [0.5, 2.0]: 0.3 is stored as 0.5, 3.0 as 2.0, and 1.2 unchanged. NaN fails both
     * comparisons and is stored as is.
     */
    public void setRelaxationFactor(float relaxationFactor) {
        if (relaxationFactor < 0.5f) {
            relaxationFactor = 0.5f;
        }
        this.relaxationFactor = relaxationFactor > 2.0f ? 2.0f
                : relaxationFactor;
    }

    public float getRelaxationFactor() {
        return this.relaxationFactor;
    }

    public boolean isReviseScore() {
        return reviseScore;
    }

    public void setReviseScore(boolean reviseScore) {
        this.reviseScore = reviseScore;
    }

    public boolean isAndroidDebug() {
        return androidDebug;
    }

    public void setAndroidDebug(boolean androidDebug) {
        this.androidDebug = androidDebug;
    }

    /**
     * The constructor routes defaults through the setters, so the relaxation clamp and the null
     * check on audio format apply to them too.
     */
    private AIConfig() {
        setReviseScore(true);
        setImproveScore(true);
        setAndroidDebug(false);
        setRelaxationFactor(1.0f);
        // 5 * 1000 gives a stored default of 5000.
        setTranslateTimeout(5 * 1000);
        setAudioFormat(AudioFormat.mp3);
    }

    public static AIConfig getInstance() {
        return instance;
    }

    /**
     * Separate from androidDebug; toString checks only androidDebug, not this flag.
     */
    private boolean debugEnable;

    public boolean isDebugEnable() {
        return debugEnable;
    }

    public void setDebugEnable(boolean debugEnable) {
        this.debugEnable = debugEnable;
    }

    public AIConfig withDebugEnable(boolean debugEnable) {
        setDebugEnable(debugEnable);
        return this;
    }

    private String logPath;

    public String getLogPath() {
        return logPath;
    }

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public AIConfig withLogPath(String logPath) {
        setLogPath(logPath);
        return this;
    }

    private String vadRes;

    public String getVadRes() {
        return vadRes;
    }

    public void setVadRes(String vadRes) {
        this.vadRes = vadRes;
    }

    private String appKey;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public AIConfig withAppKey(String appKey) {
        setAppKey(appKey);
        return this;
    }

    private String secretKey;

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public AIConfig withSecretKey(String secretKey) {
        setSecretKey(secretKey);
        return this;
    }

    private String provisionFile;

    public String getProvisionFile() {
        return provisionFile;
    }

    public void setProvisionFile(String provisionFile) {
        this.provisionFile = provisionFile;
    }

    public AIConfig withProvisionFile(String provisionFile) {
        setProvisionFile(provisionFile);
        return this;
    }

    private String userId;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public AIConfig withUserId(String userId) {
        setUserId(userId);
        return this;
    }

    private String recordFilePath;

    public String getRecordFilePath() {
        return recordFilePath;
    }

    public void setRecordFilePath(String recordFilePath) {
        this.recordFilePath = recordFilePath;
    }

    public AIConfig withRecordFilePath(String recordFilePath) {
        setRecordFilePath(recordFilePath);
        return this;
    }

    private String synthesisFilePath;

    public String getSyntheFilePath() {
        return synthesisFilePath;
    }

    public void setSyntheFilePath(String synthesisFilePath) {
        this.synthesisFilePath = synthesisFilePath;
    }

    public AIConfig withSyntheFilePath(String synthesisFilePath) {
        setSyntheFilePath(synthesisFilePath);
        return this;
    }

    /**
     * The constructor sets mp3 and setAudioFormat ignores null, so audioFormat is never null after
     * construction; getAudioFormat still maps null to mp3.
     */
    public boolean isAudioFormatMp3() {
        return AudioFormat.mp3 == getAudioFormat();
    }

    public boolean isAudioFormatWav() {
        return AudioFormat.wav == getAudioFormat();
    }

    /**
     * mp3 gives ".mp3" and wav gives ".wav"; any other AudioFormat value falls through to ".pcm".
     */
    public String getAudioSuffix() {
        if (getAudioFormat() == AudioFormat.mp3) {
            return ".mp3";
        } else if (getAudioFormat() == AudioFormat.wav) {
            return ".wav";
        }
        return ".pcm";
    }

    private AudioFormat audioFormat;

    public AudioFormat getAudioFormat() {
        if (audioFormat == null) {
            return AudioFormat.mp3;
        } else {
            return audioFormat;
        }
    }

    /**
     * A null argument returns early and keeps the previous format, so a format cannot be cleared
     * once set.
     */
    public void setAudioFormat(AudioFormat audioFormat) {
        if (audioFormat == null) {
            return;
        }
        this.audioFormat = audioFormat;
    }

    public AIConfig withAudioFormat(AudioFormat audioFormat) {
        setAudioFormat(audioFormat);
        return this;
    }

    private String downloadFilePath;

    public String getDownloadFilePath() {
        return downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public AIConfig withDownloadFilePath(String downloadFilePath) {
        setDownloadFilePath(downloadFilePath);
        return this;
    }

    private String resDirectory;

    public void setResdirectory(String resDirectory) {
        this.resDirectory = resDirectory;
    }

    public String getResDirectory() {
        return resDirectory;
    }

    public AIConfig withResDirectory() {
        setResdirectory(resDirectory);
        return this;
    }

    public void setImproveScore(boolean b) {
        this.improveScore = b;
    }

    public boolean getImproveScroe() {
        return improveScore;
    }

    public AIConfig withImproveScroe(boolean b) {
        setImproveScore(b);
        return this;
    }

    /**
     * Always throws, so the shared instance cannot be copied through clone.
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        throw new CloneNotSupportedException();
    }

    /**
     * Both Java serialization hooks throw NotSerializableException, so stream serialization fails
     * in either direction.
     */
    private void writeObject(ObjectOutputStream objectOutputStream)
            throws NotSerializableException {
        throw new NotSerializableException("This object cannot be serialized");
    }

    private void readObject(ObjectInputStream objectInputStream)
            throws NotSerializableException {
        throw new NotSerializableException(
                "This object cannot be deserialized");
    }

    @Override
    public String toString() {
        // With Android debug on, builds one quoted "key":"value" line for each of eight fields,
        // wrapped in braces; a null field prints as "null" inside the quotes. With it off, returns
        // Object's default identity string.
        if (isAndroidDebug()) {
            return "{\n" + "\"appKey\":" + "\"" + appKey + "\"" + "\n"
                    + "\"secretKey\":" + "\"" + secretKey + "\"" + "\n"
                    + "\"userId\":" + "\"" + userId + "\"" + "\n"
                    + "\"isDebugEnable\":" + "\"" + debugEnable + "\"" + "\n"
                    + "\"logPath\":" + "\"" + logPath + "\"" + "\n"
                    + "\"provisionFile\":" + "\"" + provisionFile + "\"" + "\n"
                    + "\"downloadFilePath\":" + "\"" + downloadFilePath + "\""
                    + "\n" + "\"recordFilePath\":" + "\"" + recordFilePath
                    + "\"" + "\n" + "}";
        } else {
            return super.toString();
        }
    }
}
