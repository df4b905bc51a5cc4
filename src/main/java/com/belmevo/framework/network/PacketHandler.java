/*
 * Routes each packet to the single listener registered for its opcode; registering the same opcode
 * again replaces the earlier listener. A found listener's exceptions are printed and swallowed,
 * and the packet counts as handled whatever that listener returns.
 */
package com.belmevo.framework.network;

import java.util.HashMap;
import java.util.Map;

public class PacketHandler implements IPacketListener{
	public PacketHandler()
	{
		mMap = new HashMap<Integer, IPacketListener>();
	}
	public void addReceiveListener(int op, IPacketListener cb)
	{
		mMap.put(op, cb);
	}
	
	public void removeReceiveListener(int op)
	{
        mMap.remove(op);
	}
	
	@Override
	public boolean onPacketArrieved(SocketConnection conn, Packet packet)
	{
		IPacketListener cb = mMap.get(packet.getOpcode());
		if (cb != null)
		{
			try
			{
				cb.onPacketArrieved(conn, packet);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return true;
		}
		return false;
	}
	
	public void dispose()
	{
		mMap.clear();
	}
	
	private Map<Integer, IPacketListener> mMap;
}
