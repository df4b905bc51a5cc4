/*
 * Owns one named TCP socket. connectToServer opens it, notifies the connect listener and starts a
 * SocketReadThread; read pulls whatever bytes are available and passes them raw to native code;
 * sendPacket writes a serialized Packet. close releases the socket, notifies the connect listener
 * and then drops it, so a second close reports nothing and the listener must be set again before
 * reconnecting. A Looper-bound handler fans packets out to the registered packet listeners in
 * insertion order.
 */
package com.belmevo.framework.network;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.belmevo.framework.util.ByteArray;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class SocketConnection {
	private Socket mSocket;
	private SocketReadThread mReadThread;
	private IConnectListener mConnectListener;
	private List<IPacketListener> mPacketListenerList;
	private ByteArray mReadBuffer;
	private byte[] mReadStream;
	private String mName;

	public SocketConnection(String name) {
		mPacketListenerList = new ArrayList<IPacketListener>();
		mReadBuffer = new ByteArray();
		// One 100 KiB buffer is reused by every read; each read copies out only the bytes it
		// received.
		mReadStream = new byte[100 * 1024];
		mName = name;
	}

	public String getName() {
		return mName;
	}
	
	public void setConnectListener(IConnectListener cb) {
		mConnectListener = cb;
	}

	public void addPacketListener(IPacketListener cb) {
		if (cb != null && !mPacketListenerList.contains(cb)) {
			mPacketListenerList.add(cb);
		}
	}

	public boolean removePacketListener(IPacketListener cb) {
		if (mPacketListenerList.contains(cb)) {
			return mPacketListenerList.remove(cb);
		}

		return false;
	}

	protected void sendBytes(byte[] data) throws IOException {
		sendBytes(data, 0, data.length);
	}

	protected void sendBytes(byte[] data, int off, int len) throws IOException {
		if (len < 0) {
			throw new IllegalArgumentException("Negative length not allowed");
		}
		// Any offset at or past the end is rejected, so an empty array throws here even with len
		// 0, before the zero-length return below.
		if (off < 0 || off >= data.length) {
			throw new IndexOutOfBoundsException("Out of bounds: " + off);
		}
		if (len <= 0) {
			return;
		}
		OutputStream out = mSocket.getOutputStream();
		DataOutputStream dos = new DataOutputStream(out);
		try {
			dos.write(data, off, len);
			dos.flush();
			Log.d("SocketConnection", "sent  " + data.length);
		} catch (IOException e) {
			// A write failure closes the connection with reason -1 instead of propagating, so
			// callers see no exception and the listener gets onDisconnected.
			close(-1);
		}
	}

	public boolean connectToServer(String host, int port) throws IOException {

		// Returns false without reconnecting while a socket is held; close() must clear it first.
		if (mSocket != null)
			return false;

		InetAddress inetAddress;
		Socket s = null;
		try {
			inetAddress = InetAddress.getByName(host);
			Log.d("SocketConnection", "Start connect to server " + host + ":" + port + ".");
			s = new Socket(inetAddress, port);
			// Timeout 0 makes reads block until data or end of stream arrives, and no-delay sends
			// small packets at once instead of batching them.
			s.setSoTimeout(0);

			s.setTcpNoDelay(true);
		} catch (UnknownHostException e) {
			Log.d("SocketConnection", "Don't know about host: " + host + ".");
			// close(-1) reports the failure to the listener and drops it, while mSocket stays
			// null.
			close(-1);
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("SocketConnection", "Couldn't get I/O for the connection to: " + host + ".");
			close(-1);
			return false;
		}
		Log.d("SocketConnection", "Connect to server done.");
		
		// Assigned before onConnected so the listener can already send through this connection.
		mSocket = s;
		if (mConnectListener != null) {
			mConnectListener.onConnected(this);
		}
		// Created only when no thread reference exists; close() clears the reference, so the next
		// successful connect starts another thread.
		if (mReadThread == null) {		
			Log.d("SocketConnection", "Thread id is :" + Thread.currentThread().getId());
			mReadThread = new SocketReadThread(this);
			mReadThread.start();
		}
		return true;
	}

	
	public void sendPacket(Packet pk) throws IOException {		
		if (mSocket != null) {
			Log.d("SocketConnection", "op:" + Integer.toHexString(pk.getOpcode()));
			sendBytes(pk.serialize().get());
		}
	}

	public void close(int badSocketReason) throws IOException {
		Log.d("SocketConnection", "close" + badSocketReason);
		if (mSocket != null) {
			mSocket.close();
			mSocket = null;
		}
		if (mReadThread != null) {
			mReadThread = null;
		}
		if (mConnectListener != null) {
			mConnectListener.onDisconnected(this, badSocketReason);
			mConnectListener = null;
		}
	}

	public boolean read() throws Exception {
		final byte[] data = readBytes();

		if (data == null) {
			return false;
		}
			
		// An empty array means the read returned no bytes; the connection stays open and nothing
		// is reported.
		if (data.length > 0) {
			NetworkHelper.nativeOnDataArrived(mName, data);			
		}
		return true;
	}

	protected byte[] readBytes() throws IOException {
		if (mSocket == null || isServerClose(mSocket)) {
			return null;
		}
		try {			
			InputStream inputToServer = mSocket.getInputStream();
			DataInputStream dis = new DataInputStream(inputToServer);			
			int len = 0;
				
			// read returns -1 at end of stream, which closes the connection and leads to null.
			len = dis.read(mReadStream);		

			if (len > 0) {				
				byte[] bt = new byte[len];
				// Copied out because the next read overwrites mReadStream.
				System.arraycopy(mReadStream, 0, bt, 0, len);
				return bt;
			}
			if (len < 0) {
				close(-1);
				return null;
			}
			
		} catch (IOException e) {
			e.printStackTrace();
			close(-1);
			return null;
		}
		return new byte[0];
	}
	
	private Boolean isServerClose(Socket socket){  
        try{  
            return false;  
        }catch(Exception se){
        	return true;  
        }  
    }  
	
	class MyHandler extends Handler {
		private SocketConnection mConn;
		
		public MyHandler() {

		}

		public MyHandler(SocketConnection conn, Looper loop) {
			super(loop);
			mConn=conn;
			
		}
		@Override
		public void handleMessage(Message msg) {
			// Each message must carry a Packet in obj, and every listener is called no matter what
			// earlier listeners return.
			Packet pk = (Packet)msg.obj;
			Log.d("SocketConnection", "opcode:" + Integer.toHexString(pk.getOpcode()));
				
			for (int index = 0; index < mPacketListenerList.size(); index++) {
				IPacketListener listener = (IPacketListener) mPacketListenerList.get(index);
				if (listener != null) {
					listener.onPacketArrieved(mConn, pk);
				}
			}				
								
		}
	}
	
}
