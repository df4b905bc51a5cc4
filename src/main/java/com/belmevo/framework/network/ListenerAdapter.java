/*
 * Bridges connection events to native callbacks through one lazily created shared instance. On
 * connect it subscribes itself to that connection's packets and reports the name natively; on
 * disconnect it unsubscribes and reports the reason, so packets reach native code only between the
 * two events.
 */
package com.belmevo.framework.network;

import android.util.Log;

public class ListenerAdapter implements IConnectListener, IPacketListener {

	private static ListenerAdapter mInstance;
	public static ListenerAdapter getInstance() {
		if (mInstance == null) {
			mInstance = new ListenerAdapter();
		}
		return mInstance;
	}
	
	@Override
	public boolean onPacketArrieved(SocketConnection conn, Packet packet) {		
		NetworkHelper.nativeOnPacketArrieved(conn.getName(), packet.getOpcode(), packet.getParam(), packet.getBody().get());
		return true;
	}

	@Override
	public void onConnected(SocketConnection conn) {
		Log.d("ListenerAdapter", "onConnected : " + conn.getName());
		conn.addPacketListener(this);
		NetworkHelper.nativeOnConnect(conn.getName());
	}

	@Override
	public void onDisconnected(SocketConnection conn, int reason) {
		Log.d("ListenerAdapter", "onDisconnected : " + conn.getName());		
		conn.removePacketListener(this);
		NetworkHelper.nativeOnDisconnect(conn.getName(), reason);
	}
}
