package com.lanvatia.cube.pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AI引擎初始化参数-云服务连接配置项
 */
public class Cloud {
	// 是否启用云服务连接
	private boolean enable;
	// 云服务服务器地址[必填]
	private String server;
	// 传输协议,默认 WEBSOCKET[可选]
	private Protocol protocol;
	// 服务器列表[可选]
	private String serverList;
	// 连接服务器超时时间[可选]
	private int connectTimeout;
	// 服务超时时间[可选]
	private int serverTimeout;
	// UseServerTime 参数[可选]
	private int useServerTime;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getServer() {
		return server;
	}

	public void setServer(String server) {
		this.server = server;
	}

	public Protocol getProtocol() {
		return protocol;
	}

	public void setProtocol(Protocol protocol) {
		this.protocol = protocol;
	}

	public String getServerList() {
		return serverList;
	}

	public void setServerList(String serverList) {
		this.serverList = serverList;
	}

	public int getConnectTimeout() {
		return connectTimeout;
	}

	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	public int getServerTimeout() {
		return serverTimeout;
	}

	public void setServerTimeout(int serverTimeout) {
		this.serverTimeout = serverTimeout;
	}

	public int getUseServerTime() {
		return useServerTime;
	}

	public void setUseServerTime(int useServerTime) {
		this.useServerTime = useServerTime;
	}

	/**
	 * 构造函数
	 * 
	 * @param server
	 *            云服务服务器地址
	 */
	public Cloud(String server) {
		// Defaults: WEBSOCKET, a connect timeout of 20 and a server timeout of 60.
		this(server, Protocol.WEBSOCKET);
	}

	/**
	 * 构造函数
	 * 
	 * @param server
	 *            云服务服务器地址
	 * @param protocol
	 *            传输协议
	 */
	public Cloud(String server, Protocol protocol) {
		this(server, protocol, 20, 60);
	}

	/**
	 * 构造函数
	 * 
	 * @param server
	 *            云服务服务器地址
	 * @param connectTimeout
	 *            连接服务超时时间
	 * @param serverTimeout
	 *            服务超时时间
	 */
	public Cloud(String server, int connectTimeout, int serverTimeout) {
		// The empty string means serverList is written as "" rather than left out; only null omits
		// it.
		this(server, "", connectTimeout, serverTimeout);
	}

	/**
	 * 构造函数
	 * 
	 * @param server
	 *            云服务服务器地址
	 * @param protocol
	 *            传输协议
	 * @param connectTimeout
	 *            连接服务超时时间
	 * @param serverTimeout
	 *            服务超时时间
	 */
	public Cloud(String server, Protocol protocol, int connectTimeout,
			int serverTimeout) {
		// Empty server list and UseServerTime 0.
		this(server, protocol, "", connectTimeout, serverTimeout, 0);
	}

	/**
	 * 构造函数
	 * 
	 * @param server
	 *            云服务服务器地址
	 * @param connectTimeout
	 *            连接服务超时时间
	 * @param serverTimeout
	 *            服务超时时间
	 * @param UseServerTime
	 *            UseServerTime 参数
	 */
	public Cloud(String server, int connectTimeout, int serverTimeout,
			int UseServerTime) {
		this(server, "", connectTimeout, serverTimeout, UseServerTime);
	}

	/**
	 * 构造函数
	 * 
	 * @param server
	 *            云服务服务器地址
	 * @param serverList
	 *            服务器列表
	 * @param connectTimeout
	 *            连接服务超时时间
	 * @param serverTimeout
	 *            服务超时时间
	 */
	public Cloud(String server, String serverList, int connectTimeout,
			int serverTimeout) {
		// Protocol falls back to WEBSOCKET when only a server list is given.
		this(server, Protocol.WEBSOCKET, serverList, connectTimeout,
				serverTimeout, 0);
	}

	/**
	 * 构造函数
	 * 
	 * @param server
	 *            云服务服务器地址
	 * @param serverList
	 *            服务器列表
	 * @param connectTimeout
	 *            连接服务超时时间
	 * @param serverTimeout
	 *            服务超时时间
	 * @param UseServerTime
	 *            UseServerTime 参数
	 */
	public Cloud(String server, String serverList, int connectTimeout,
			int serverTimeout, int UseServerTime) {
		this(server, Protocol.WEBSOCKET, serverList, connectTimeout,
				serverTimeout, UseServerTime);
	}

	/**
	 * 构造函数
	 * 
	 * @param server
	 *            云服务服务器地址
	 * @param protocol
	 *            传输协议
	 * @param serverList
	 *            服务器列表
	 * @param connectTimeout
	 *            连接服务超时时间
	 * @param serverTimeout
	 *            服务超时时间
	 * @param UseServerTime
	 *            UseServerTime 参数
	 */
	public Cloud(String server, Protocol protocol, String serverList,
			int connectTimeout, int serverTimeout, int UseServerTime) {
		// Every constructor ends here, so a new Cloud is always enabled.
		super();
		setEnable(true);
		setServer(server);
		setProtocol(protocol);
		setServerList(serverList);
		setConnectTimeout(connectTimeout);
		setServerTimeout(serverTimeout);
		setUseServerTime(UseServerTime);
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject cloudObject = new JSONObject();
		cloudObject.put("enable", isEnable() ? 1 : 0);
		// The server is the only required field, so serialising fails instead of sending an entry
		// without a server.
		if (getServer() == null) {
			throw new JSONException("cloud server is null.");
		}
		cloudObject.put("server", getServer());
		// A null protocol or server list is left out of the JSON, not written as null.
		if (getProtocol() != null) {
			cloudObject.put("protocol", getProtocol().getValue());
		}
		if (getServerList() != null) {
			cloudObject.put("serverList", getServerList());
		}
		// Timeouts and UseServerTime are always written, including 0.
		cloudObject.put("connectTimeout", getConnectTimeout());
		cloudObject.put("serverTimeout", getServerTimeout());
		cloudObject.put("UseServerTime", getUseServerTime());
		return cloudObject;
	}

	@Override
	public String toString() {
		// toString falls back to the default form when there is no server, so it never throws.
		try {
			return toJsonObject().toString();
		} catch (Exception e) {
			return super.toString();
		}
	}

}
