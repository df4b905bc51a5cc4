/*
 * Runs one blocking read loop per connection. Each chunk is appended to a buffer, and every
 * complete packet in it is posted as message 0 to a handler on the main looper.
 */
package com.belmevo.framework.network;

import android.os.Handler;
import android.os.Looper;

import com.belmevo.framework.util.ByteArray;

/**
 * Reads a connected socket until it closes, cuts the bytes into packets and hands each packet to
 * the connection's packet listeners on the main thread.
 */
public class SocketReadThread extends Thread {
	private final SocketConnection mConn;
	private final ByteArray mBuffer = new ByteArray();
	private final Handler mHandler;

	public SocketReadThread(SocketConnection conn) {
		super("SocketRead-" + conn.getName());
		mConn = conn;
		mHandler = conn.new MyHandler(conn, Looper.getMainLooper());
	}

	@Override
	public void run() {
		try {
			while (true) {
				byte[] data = mConn.readBytes();
				if (data == null) {
					// The connection was closed (or failed and closed itself).
					break;
				}
				if (data.length == 0) {
					// End of stream: the server closed the socket.
					mConn.close(-1);
					break;
				}
				// New bytes go after any leftover partial packet, and then packet building starts
				// again from the beginning of the buffer.
				mBuffer.position(mBuffer.length());
				mBuffer.writeBytes(data);
				mBuffer.position(0);
				Packet packet;
				while ((packet = Packet.BuildPacketFromByteArray(mBuffer)) != null) {
					mHandler.obtainMessage(0, packet).sendToTarget();
				}
				// Drops the bytes before the point where packet building stopped, so only an
				// unfinished packet stays for the next read.
				mBuffer.compact();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
