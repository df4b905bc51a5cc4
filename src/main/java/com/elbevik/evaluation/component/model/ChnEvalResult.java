/*
 * Serializable bean with no logic. Each field has a getter and setter that checks nothing, so
 * fastjson can bind the engine fields by property name and the parser can set the rest. Nothing is
 * computed here, so every value reads exactly as it was last set. Primitive fields that are never
 * set stay at 0. tokenId and recordId stay null.
 */
package com.elbevik.evaluation.component.model;

import java.io.Serializable;

/**
 * Chinese evaluation result: overall and wavetime are bound by fastjson from the engine's "result"
 * object, the other fields are filled in by the parser. Serialized into EvalResponse.resultJson.
 */
public class ChnEvalResult implements Serializable {
    /**
     * Holds an EngineType.getType() value, for example 1 for LANVATIA.
     */
    private int engineType; // 引擎类型
    private int deviceType; // 设备类型
    private String tokenId; // 测评结果ID
    private String recordId; // 记录Id
    private int coreType; // 题型
    private long costTime; // 测评耗时
    /**
     * An int flag and not a boolean. LanvatiaEngine hands the parser the child setting as 1 or 0.
     */
    private int chnChild; // 是否儿童模式
    /**
     * A float, so fractional scores survive. WordScore's per-word overall is an int.
     */
    private float overall; // 总体得分
    /**
     * Length of the recording in milliseconds.
     */
    private long wavetime;

    public int getEngineType() {
        return engineType;
    }

    public void setEngineType(int engineType) {
        this.engineType = engineType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public int getCoreType() {
        return coreType;
    }

    public void setCoreType(int coreType) {
        this.coreType = coreType;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public int getChnChild() {
        return chnChild;
    }

    public void setChnChild(int chnChild) {
        this.chnChild = chnChild;
    }

    public float getOverall() {
        return overall;
    }

    public void setOverall(float overall) {
        this.overall = overall;
    }

    public long getWavetime() {
        return wavetime;
    }

    public void setWavetime(long wavetime) {
        this.wavetime = wavetime;
    }
}
