/*
 * Holds one speech evaluation result as a serializable bean that fastjson reads and writes through
 * its getters and setters. resultCode, resultMsg and postJson are excluded from JSON in both
 * directions by their JSONField flags, so only code sets them, e.g. RESULTCODE_OK (1) for success
 * or RESULTCODE_JSON_PARSE_ERRROR (-100) when parsing failed. All accessors are plain pairs with
 * no validation.
 */
package com.elbevik.app.klxt.teacher.common.util.speecheval;

import com.alibaba.fastjson.annotation.JSONField;
import com.elbevik.evaluation.component.model.WordScore;

import java.io.Serializable;
import java.util.List;

/**
 * 评测结果
 */
public class SpeechEvalResult implements Serializable {

	/** 成功 **/
	public final static int RESULTCODE_OK = 1;
	/** json解析错误 **/
	public final static int RESULTCODE_JSON_PARSE_ERRROR = -100;

	/** 请求结果代码 **/
	@JSONField(serialize = false, deserialize = false)
	private int resultCode;
	/** 请求结果描述 **/
	@JSONField(serialize = false, deserialize = false)
	private String resultMsg;
	/** 提交的 json **/
	@JSONField(serialize = false, deserialize = false)
	private String postJson;

	/** 引擎类型 int **/
	private int engineType;

	/** 设备类型 int **/
	private int deviceType;

	/** 会话标志 **/
	private String tokenId;

	/** 评测id String **/
	private String recordId;

	/** 总体评分 int **/
	private int overall;

	/** 音频时长 String **/
	private String duration;

	/** 完整度 int **/
	private int integrity;

	/** 流畅度 int **/
	private int fluency;

	/** 语料类型 int **/
	private int coreType;

	/** 具体评测项目 List**/
	private List<WordScore> items;

	/**
	 * Never filled from JSON because of its JSONField flags; stays 0 until a caller sets it.
	 */
	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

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

	/**
	 * The list is returned and stored as is, so callers share it with this object.
	 */
	public List<WordScore> getItems() {
		return items;
	}

	public void setItems(List<WordScore> items) {
		this.items = items;
	}

	/**
	 * Excluded from JSON like resultCode, so it survives only through Java serialization or
	 * explicit setting.
	 */
	public String getPostJson() {
		return postJson;
	}

	public void setPostJson(String postJson) {
		this.postJson = postJson;
	}
}
