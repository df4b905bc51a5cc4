/*
 * Frames messages as a 12-byte header (flag, body length, opcode, param) followed by the body, as
 * laid out in the comment below. serialize always writes the MAGIC_NUMBER_D flag. deserialize
 * accepts either flag and uncompresses the body for MAGIC_NUMBER_C. When a frame is incomplete it
 * leaves the source position untouched, so callers can retry once more bytes arrive.
 */
package com.belmevo.framework.network;

import com.belmevo.framework.util.ByteArray;

//	head - 12 bytes
//	{
//		short flag
//		short real_body_size
//		int op_code
//		int param
//	}
//	body - variable length

public class Packet {
	private static int MAGIC_NUMBER_C = 21315;
	private static int MAGIC_NUMBER_D = 21316;
	private static int SIZE_BYTES_HEAD = 12;
	private int mOpcode;
	private int mParam;
	private ByteArray mBody;

	public Packet(int opcode, int param) {
		mOpcode = opcode;
		mParam = param;
		mBody = new ByteArray();
	}

	public int getParam() {
		return mParam;
	}

	public void setParam(int param) {
		this.mParam = param;
	}

	public int getOpcode() {
		return mOpcode;
	}

	public void setOpcode(int opcode) {
		this.mOpcode = opcode;
	}

	public ByteArray getBody() {
		return mBody;
	}

	public ByteArray serialize() {
		
		ByteArray ba = new ByteArray();
		ba.writeShort((short) MAGIC_NUMBER_D);
		ba.writeShort((short) mBody.length());
		ba.writeInt(mOpcode);
		ba.writeInt(mParam);
		// body
		ba.writeBytes(mBody.get());
		return ba;
	}

	// 解析一个包，如果有字节残缺就不动baSrc
	public boolean deserialize(ByteArray baSrc) throws Exception {
		if (baSrc.bytesAvailable() < SIZE_BYTES_HEAD) {
			return false;
		}
		final long pos = baSrc.position();
		final short flag = baSrc.readShort();
		if ((flag != MAGIC_NUMBER_C) && (flag != MAGIC_NUMBER_D)) {
			baSrc.position(pos);
			return false;
		}
		final short body_size = baSrc.readShort();
		// Four header bytes are already consumed, so 8 more plus the body must remain; e.g.
		// body_size 5 needs 12 + 5 - 4 = 13 bytes available.
		if (baSrc.bytesAvailable() < SIZE_BYTES_HEAD + body_size - 4) {
			baSrc.position(pos);
			return false;
		}
		mOpcode = baSrc.readInt();
		mParam = baSrc.readInt();
		if (body_size > 0) {
			mBody.writeBytes(baSrc.readBytes(body_size));
			// Rewinds so that readers of the body start at its first byte.
			mBody.position(0);
		}
		if (flag == MAGIC_NUMBER_C) {
			mBody.uncompress();
		}
		return true;
	}

	static public Packet BuildPacketFromByteArray(ByteArray baSrc) throws Exception {
		Packet pkt = new Packet(0, 0);
		if (pkt.deserialize(baSrc)) {
			return pkt;
		}
		return null;
	}
}
