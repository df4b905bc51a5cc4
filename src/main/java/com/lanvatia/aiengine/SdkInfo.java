/*
 * Holds the wrapper's fixed version numbers and, once per process, queries the native engine for
 * its common SDK version and module list. The single instance is created lazily by singleton(),
 * and its constructor makes the two native calls. The wrapper version fields are constants set in
 * the constructor and do not depend on the native library.
 */
package com.lanvatia.aiengine;

import com.lanvatia.AIEngine;
import com.lanvatia.aiengine.inner.FUN;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引擎SDK信息
 */
public class SdkInfo {
	/**
	 * JNI包装版本：大版本
	 */
	public final int versionMajor;

	/**
	 * JNI包装版本：小版本
	 */
	public final int versionMinor;

	/**
	 * JNI包装版本：补丁
	 */
	public final int versionPatch;

	/**
	 * JNI包装版本：内部版本号
	 */
	public final int versionTweak;

	/**
	 * JNI包装版本：编译时间 格式:YYYYMMDD
	 */
	public final String versionBuild;

	/**
	 * JNI包装版本：版本号 格式:{majar}.{minor}.{patch}-{build}
	 */
	public final String version;

	/**
	 * AIEngine 通用SDK版本：版本号
	 */
	public String commonSdkVersion;

	/**
	 * AIEngine 通用SDK版本：包含模块字符串
	 */
	public String commonSdkModules;

	private SdkInfo() {
		this.versionMajor = 2;
		this.versionMinor = 0;
		this.versionPatch = 4;
		this.versionTweak = 0;
		this.versionBuild = "20200403";
		this.version = "2.0.4-20200403";

		// The empty default stays if the reply is not valid JSON or lacks "version"; the exception
		// is printed and construction carries on.
		this.commonSdkVersion = "";
		{
			// The buffer is zeroed and its 2048-byte size is passed to the native call, whose
			// return value is then used as the byte count for UTF-8 decoding.
			byte[] tmpBuf = new byte[2048];
			Arrays.fill(tmpBuf, (byte) 0);
			int retLen = AIEngine.aiengine_opt(0, AIEngine.AIENGINE_OPT_GET_VERSION, tmpBuf, 2048);
			String jsonStr = FUN.bytesToUTF8String(tmpBuf, retLen);
			try {
				JSONObject json = new JSONObject(jsonStr);
				if (json.has("version")) {
					this.commonSdkVersion = json.getString("version");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		{
			byte[] tmpBuf = new byte[2048];
			Arrays.fill(tmpBuf, (byte) 0);
			// The module reply is stored as decoded text without JSON parsing.
			int retLen = AIEngine.aiengine_opt(0, AIEngine.AIENGINE_OPT_GET_MODULES, tmpBuf, 2048);
			this.commonSdkModules = FUN.bytesToUTF8String(tmpBuf, retLen);
		}
	}

	private static SdkInfo instance;

	/**
	 * Double-checked locking makes only the first caller run the native queries; every later call
	 * returns that same instance.
	 */
	static SdkInfo singleton() {
		if (instance == null) {
			synchronized (SdkInfo.class) {
				if (instance == null) {
					instance = new SdkInfo();
				}
			}
		}

		return instance;
	}

	@Override
	public String toString() {
		return "SdkInfo{" +
				"versionMajor=" + versionMajor +
				", versionMinor=" + versionMinor +
				", versionPatch=" + versionPatch +
				", versionTweak=" + versionTweak +
				", versionBuild='" + versionBuild + '\'' +
				", version='" + version + '\'' +
				", commonSdkVersion='" + commonSdkVersion + '\'' +
				", commonSdkModules='" + commonSdkModules + '\'' +
				'}';
	}
}
