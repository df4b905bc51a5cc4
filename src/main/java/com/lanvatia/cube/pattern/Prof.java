/*
 * Builds the profiling part of the engine setup from the shared AIConfig. The debug flag and log
 * path are read once at construction and written as JSON, and the path is required only when
 * profiling is enabled.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI引擎初始化参数-调试性能的配置项
 */
public class Prof {
	// 是否开启性能调试日志
	private boolean enable;
	// 性能调试日志所在的绝对路径地址
	private String output;
	private AIConfig mConfig;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getOutput() {
		return output;
	}

	public void setOutput(String output) {
		this.output = output;
	}

	/**
	 * Fetches the AIConfig singleton on first use and reuses it afterwards.
	 */
	private AIConfig getConfig() {
		if (mConfig == null) {
			mConfig = AIConfig.getInstance();
		}
		return mConfig;
	}

	public Prof() {
		setEnable(getConfig().isDebugEnable());
		setOutput(getConfig().getLogPath());
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject profObject = new JSONObject();
		profObject.put("enable", isEnable() ? 1 : 0);
		if (isEnable()) {
			// A null log path causes an error only while profiling is enabled.
			if (getOutput() == null) {
				throw new JSONException("log path not exist!");
			}
			profObject.put("output", getOutput());
		}
		return profObject;
	}

}
