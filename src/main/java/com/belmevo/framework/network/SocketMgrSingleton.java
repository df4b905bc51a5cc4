/*
 * Keeps one SocketConnection per name in a static map. getSocketConnection creates a connection
 * the first time a name is asked for and returns that same object afterwards. delSocketConnection
 * takes it out of the map before closing it.
 */
package com.belmevo.framework.network;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The game's named socket connections: a name gets its connection on first use and keeps it until
 * it is removed.
 */
public class SocketMgrSingleton {
	private static final Map<String, SocketConnection> sConnections = new HashMap<String, SocketConnection>();

	/**
	 * Both methods lock the class, so two threads asking for a new name at once cannot create two
	 * connections for it.
	 */
	public static synchronized SocketConnection getSocketConnection(String name) {
		SocketConnection conn = sConnections.get(name);
		if (conn == null) {
			conn = new SocketConnection(name);
			sConnections.put(name, conn);
		}
		return conn;
	}

	/**
	 * Closes the named connection (reason 0, a client close) and forgets it.
	 */
	public static synchronized void delSocketConnection(String name) {
		SocketConnection conn = sConnections.remove(name);
		if (conn != null) {
			try {
				conn.close(0);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
