/*
 * Serializable score record for one English evaluation, filled by EvalHelper.parseEnglishResult.
 * Some values come from the engine's JSON: overall, integrity, fluency, wave time and per-item
 * details. Others are stamped by the parser: engine, device and core type, token and record ids,
 * and cost. The parser then serializes the record into EvalResponse.resultJson.
 */
package com.elbevik.evaluation.component.model;

import java.io.Serializable;
import java.util.List;

public class EvalResult2 implements Serializable {
    private int engineType; // 引擎类型
    /**
     * parseEnglishResult sets this to 2.
     */
    private int deviceType; // 设备类型
    private String tokenId; // 测评结果ID
    private String recordId;// 记录Id
    /**
     * Copied from result.overall, and 0 when that key is absent, because getIntValue is used.
     */
    private int overall; // 总体得分
    /**
     * Left at 0 when the reply has no integrity key.
     */
    private int integrity;// 完整度
    /**
     * Read from result.fluency.overall, not from a flat number.
     */
    private int fluency; // 流利度
    /**
     * Seconds as text. The parser divides wavetime by 1000f, so "2500" becomes "2.5" and "1000"
     * becomes "1.0".
     */
    private String duration; // 时长（秒）
    private int coreType; // 题型
    /**
     * The cost passed into the parser, copied unchanged.
     */
    private long costTime; // 测评耗时
    /**
     * Per-item scores from result.details. This is set only in child mode and only when at least
     * one item exists; otherwise it stays null rather than empty.
     */
    private List<WordScore> items;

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

    public int getOverall() {
        return overall;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getCoreType() {
        return coreType;
    }

    public void setCoreType(int coreType) {
        this.coreType = coreType;
    }

    public List<WordScore> getItems() {
        return items;
    }

    public void setItems(List<WordScore> items) {
        this.items = items;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }
}
