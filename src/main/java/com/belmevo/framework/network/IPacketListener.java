package com.belmevo.framework.network;

public interface IPacketListener {
	/**
	 * @return
	 * 		true if the packet is processed
	 */
	boolean onPacketArrieved(SocketConnection conn, Packet packet);
}
