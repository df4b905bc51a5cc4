/*
 * Carries the provision file path, read from the shared AIConfig at construction, and emits it as
 * the single provision key. A null path makes toJsonObject throw, and toString then falls back to
 * the default object text.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI引擎初始化参数-provision文件配置项
 */
public class Provision {
	// 配置文件所在的绝对路径地址
	private String provisionPath;
	private AIConfig mConfig;

	public void setProvisionPath(String provisionPath) {
		this.provisionPath = provisionPath;
	}

	public String getProvisionPath() {
		return provisionPath;
	}

	/**
	 * Looks up the AIConfig singleton once and caches it for later calls.
	 */
	private AIConfig getConfig() {
		if (mConfig == null) {
			mConfig = AIConfig.getInstance();
		}
		return mConfig;
	}

	public Provision() {
		setProvisionPath(getConfig().getProvisionFile());
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject obj = new JSONObject();
		if (getProvisionPath() == null) {
			throw new JSONException("provision file not exist!");
		}
		obj.put("provision", getProvisionPath());
		return obj;
	}

	@Override
	public String toString() {
		try {
			return toJsonObject().toString();
		} catch (Exception e) {
			return super.toString();
		}
	}

}
