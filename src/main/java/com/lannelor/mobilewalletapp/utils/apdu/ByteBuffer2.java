/*
 * A resizable byte array with a separate logical length, used to assemble APDU commands. Appends
 * grow the array through setLength, which reallocates to exactly the new size, so each single-byte
 * append copies the whole buffer. Shrinking only lowers length and keeps the old bytes.
 * toHexString prints only the first length bytes, as uppercase hex.
 */
package com.lannelor.mobilewalletapp.utils.apdu;

import com.lannelor.mobilewalletapp.utils.ByteUtils;

public class ByteBuffer2 {
	private int length;

	private byte[] data;

	private static String HEX_DIGITS = "0123456789ABCDEF";

	public ByteBuffer2() {
	}

	public ByteBuffer2(int size) {
		length = size;
		data = new byte[size];
	}

	public ByteBuffer2(byte[] bytes) {
		length = bytes.length;
		data = new byte[length];
		System.arraycopy(bytes, 0, data, 0, length);
	}

	public byte getByte(int index) {
		return data[index];
	}

	public void append(byte b) {
		int index = length;
		setLength(length + 1);
		data[index] = b;
	}

	public void setByte(int pos, byte b) {
		data[pos] = b;
	}

	/**
	 * Big-endian: 0x9F36 stores 0x9F, then 0x36.
	 */
	public void setShort(int pos, short s) {
		data[pos] = (byte) (s >> 8);
		data[pos + 1] = (byte) (s & 0xFF);
	}

	public void append(ByteBuffer2 b) {
		int pos = length;
		if (b.getArray() != null) {
			setLength(length + b.getLength());
			System.arraycopy(b.getArray(), 0, data, pos, b.getLength());
		}
	}

	public void append(byte[] b, int offset, int len) {
		int pos = length;
		if (offset <= b.length) {
			setLength(length + len);
			System.arraycopy(b, offset, data, pos, len);
		}
	}

	public byte[] getArray() {
		return data;
	}

	public int getLength() {
		return length;
	}

	/**
	 * Growing copies the first length bytes into a new array; the no-argument constructor leaves
	 * data null, which is handled here.
	 */
	public void setLength(int l) {
		if (l > length) {
			byte[] array = new byte[l];
			if (data != null) {
				System.arraycopy(data, 0, array, 0, length);
			}
			data = array;
		}
		length = l;
	}

	public String toHexString() {
		StringBuffer hex = new StringBuffer();
		for (int i = 0; i < length; i++) {
			byte b = data[i];
			int p = (b >> 4) & 0x0F;
			hex.append(HEX_DIGITS.charAt(p));
			p = b & 0x0F;
			hex.append(HEX_DIGITS.charAt(p));
		}
		return hex.toString();
	}

	/**
	 * Zeroes the whole backing array, not just the used part, before resetting length.
	 */
	public void clear() {
		ByteUtils.wipe(data);
		length = 0;
	}

	@Override
	public String toString() {
		return toHexString();
	}
}
