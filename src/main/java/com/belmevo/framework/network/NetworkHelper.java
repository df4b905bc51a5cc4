/*
 * Static entry points that native code calls by connection name, alongside the native callbacks
 * the Java side reports into. Each entry looks up the connection registered under that name and
 * does nothing when there is none. I/O failures are printed and never rethrown, so the native
 * caller gets no error signal. connect installs the shared ListenerAdapter, and that adapter later
 * routes packets to nativeOnPacketArrieved.
 */
package com.belmevo.framework.network;

import java.io.IOException;

public class NetworkHelper {
	public static native void nativeOnConnect(String name);
	public static native void nativeOnDisconnect(String name, int reason);
	public static native void nativeOnDataArrived(String name, byte[]data);
	public static native void nativeOnPacketArrieved(String name, int opcode, int param, byte[] data);	
	
	public static void sendPacket(String name, int opcode, int param, byte[] data) {
		try{
			SocketConnection conn = SocketMgrSingleton.getSocketConnection(name);
			if (conn != null) {
				Packet pk = new Packet(opcode, param);
				pk.getBody().writeBytes(data);		
				conn.sendPacket(pk);
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void close(String name) {
		try{
			SocketConnection conn = SocketMgrSingleton.getSocketConnection(name);
			if (conn != null) {
				// close(0) reports reason 0, and when ListenerAdapter is the connect listener it
				// already unsubscribes itself, so the removal below then returns false.
				conn.close(0);
				conn.removePacketListener(ListenerAdapter.getInstance());
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void recv(String name) {
		try{
			SocketConnection conn = SocketMgrSingleton.getSocketConnection(name);
			if (conn != null) {
				conn.read();
			}
		}
		catch (Exception e) {		
			e.printStackTrace();			
		}
	}
	
	public static void connect(String name, String host, int port) {
		try{
			SocketConnection conn = SocketMgrSingleton.getSocketConnection(name);
			if (conn != null) {
				conn.setConnectListener(ListenerAdapter.getInstance());
				conn.connectToServer(host, port);
			}
		}catch (IOException e) {		
			e.printStackTrace();			
		}		
	}
	
	public static void remove(String name) {
		SocketMgrSingleton.delSocketConnection(name);
	}
}
