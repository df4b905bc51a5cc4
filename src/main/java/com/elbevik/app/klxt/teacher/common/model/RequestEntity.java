/*
 * Holds the fields of one interface request as a mutable, serializable bean: a command address,
 * AppId, AppKey, SessionId, Ver, the UnixTime, Noce and SKey strings, and a fastjson JSONObject of
 * request parts. Callers fill it through the setters, and toString prints every field on one line.
 */
package com.elbevik.app.klxt.teacher.common.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class RequestEntity implements Serializable {
	private String Cmd;//接口地址


	private String AppId;
	/**
	 * JsonParts starts as null, so getJsonParts returns null until setJsonParts is called.
	 */
	private JSONObject JsonParts = null;
	private String UnixTime;
	private String Noce;
	private String SKey;
	private String AppKey;
	private String SessionId;
	private String Ver;

	public String getCmd() {
		return Cmd;
	}

	public void setCmd(String cmd) {
		Cmd = cmd;
	}

	public String getAppId() {
		return AppId;
	}

	public void setAppId(String appId) {
		AppId = appId;
	}

	public JSONObject getJsonParts() {
		return JsonParts;
	}

	public void setJsonParts(JSONObject jsonParts) {
		JsonParts = jsonParts;
	}

	public String getUnixTime() {
		return UnixTime;
	}

	public void setUnixTime(String unixTime) {
		UnixTime = unixTime;
	}

	public String getNoce() {
		return Noce;
	}

	public void setNoce(String noce) {
		Noce = noce;
	}

	public String getSKey() {
		return SKey;
	}

	public void setSKey(String SKey) {
		this.SKey = SKey;
	}

	public String getAppKey() {
		return AppKey;
	}

	public void setAppKey(String appKey) {
		AppKey = appKey;
	}

	public String getSessionId() {
		return SessionId;
	}

	public void setSessionId(String sessionId) {
		SessionId = sessionId;
	}

	public String getVer() {
		return Ver;
	}

	public void setVer(String ver) {
		Ver = ver;
	}

	@Override
	public String toString() {
		// Every value is wrapped in single quotes whatever its type, so JsonParts shows as its
		// JSON text inside quotes and unset fields show as 'null'.
		return "RequestEntity{" +
				"Cmd='" + Cmd + '\'' +
				", AppId='" + AppId + '\'' +
				", JsonParts='" + JsonParts + '\'' +
				", UnixTime='" + UnixTime + '\'' +
				", Noce='" + Noce + '\'' +
				", SKey='" + SKey + '\'' +
				", AppKey='" + AppKey + '\'' +
				", SessionId='" + SessionId + '\'' +
				", Ver='" + Ver + '\'' +
				'}';
	}
}
