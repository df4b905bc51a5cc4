/*
 * Backs packet framing with a single array. mLength marks the valid bytes, and mPosition is shared
 * by reads and writes, so callers move the position between writing and reading. Writes past the
 * end extend mLength, reads past it throw, and compact and uncompress reset the position to 0.
 */
package com.belmevo.framework.util;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * A growable byte buffer with one position for reading and writing, big-endian: writes go to the
 * position (growing the buffer), reads take from it. Used to build and parse socket packets.
 */
public class ByteArray {
	private byte[] mData = new byte[64];
	private int mLength;
	private int mPosition;

	public ByteArray() {
	}

	/**
	 * Copies the data in and then rewinds, so reading starts at the first byte. A null array gives
	 * an empty buffer.
	 */
	public ByteArray(byte[] data) {
		writeBytes(data);
		mPosition = 0;
	}

	public int length() {
		return mLength;
	}

	public long position() {
		return mPosition;
	}

	public void position(long position) {
		// The position is clamped into 0..length: position(-5) gives 0, and position(100) on a
		// 10-byte buffer gives 10.
		mPosition = (int) Math.max(0, Math.min(position, mLength));
	}

	public int bytesAvailable() {
		return mLength - mPosition;
	}

	/**
	 * A copy of all the bytes, whatever the position.
	 */
	public byte[] get() {
		return Arrays.copyOf(mData, mLength);
	}

	private void ensureCapacity(int size) {
		if (size > mData.length) {
			// Grows to at least double the current size: a 64-byte array needing 65 becomes 128,
			// and one needing 300 becomes 300.
			mData = Arrays.copyOf(mData, Math.max(size, mData.length * 2));
		}
	}

	private void put(int b) {
		ensureCapacity(mPosition + 1);
		mData[mPosition++] = (byte) b;
		if (mPosition > mLength) {
			mLength = mPosition;
		}
	}

	public void writeShort(short value) {
		put(value >> 8);
		put(value);
	}

	public void writeInt(int value) {
		// put keeps only the low 8 bits of each value, so writeInt(0x01020304) stores 01 02 03 04
		// with the high byte first.
		put(value >> 24);
		put(value >> 16);
		put(value >> 8);
		put(value);
	}

	public void writeBytes(byte[] data) {
		if (data == null) {
			return;
		}
		writeBytes(data, 0, data.length);
	}

	public void writeBytes(byte[] data, int offset, int count) {
		ensureCapacity(mPosition + count);
		System.arraycopy(data, offset, mData, mPosition, count);
		mPosition += count;
		if (mPosition > mLength) {
			mLength = mPosition;
		}
	}

	private int take() {
		if (mPosition >= mLength) {
			throw new IndexOutOfBoundsException("End of ByteArray");
		}
		return mData[mPosition++] & 0xFF;
	}

	public short readShort() {
		// Java evaluates the operands left to right, so the first byte read becomes the high byte;
		// the bytes FF FE read as -2.
		return (short) ((take() << 8) | take());
	}

	public int readInt() {
		return (take() << 24) | (take() << 16) | (take() << 8) | take();
	}

	public byte[] readBytes(int count) {
		if (count > bytesAvailable()) {
			throw new IndexOutOfBoundsException("End of ByteArray");
		}
		byte[] bytes = Arrays.copyOfRange(mData, mPosition, mPosition + count);
		mPosition += count;
		return bytes;
	}

	/**
	 * Drops the bytes before the position (already read); the position becomes 0.
	 */
	public void compact() {
		// For example, 10 bytes with the position at 6 moves the last 4 bytes to the front and
		// leaves a length of 4.
		System.arraycopy(mData, mPosition, mData, 0, mLength - mPosition);
		mLength -= mPosition;
		mPosition = 0;
	}

	/**
	 * Replaces the content with its zlib-inflated form; the position becomes 0.
	 */
	public void uncompress() throws DataFormatException {
		Inflater inflater = new Inflater();
		inflater.setInput(mData, 0, mLength);
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(mLength * 2, 64));
		byte[] chunk = new byte[1024];
		try {
			while (!inflater.finished()) {
				int count = inflater.inflate(chunk);
				// Truncated input, or input that needs a preset dictionary, ends the loop with
				// whatever was inflated so far. Without this check, inflate would keep returning 0
				// and the loop would never end.
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(chunk, 0, count);
			}
		} finally {
			inflater.end();
		}
		byte[] result = out.toByteArray();
		// The array keeps at least 64 bytes, the same capacity as a new buffer.
		mData = Arrays.copyOf(result, Math.max(result.length, 64));
		mLength = result.length;
		mPosition = 0;
	}
}
