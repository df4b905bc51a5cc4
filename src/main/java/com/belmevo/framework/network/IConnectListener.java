package com.belmevo.framework.network;

public interface IConnectListener {
	void onConnected(SocketConnection conn);
	/**
	 * @param reason 0:client close or -1:unknown
	 */
	void onDisconnected(SocketConnection conn, int reason);
}
