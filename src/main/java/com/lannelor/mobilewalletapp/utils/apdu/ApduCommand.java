/*
 * Builds a command APDU in one growable buffer: bytes 0 to 3 hold CLA, INS, P1 and P2, byte 4
 * holds a length byte, and data is appended after it. Subclasses set the header through the
 * constructor or the setters and then add data. getBytes returns the backing array itself.
 */
package com.lannelor.mobilewalletapp.utils.apdu;

public class ApduCommand {
	/**
	 * Starts as five zero bytes, so byte 4 exists before any data is added.
	 */
	private final ByteBuffer2 buffer = new ByteBuffer2(5);

	public ApduCommand() {
	}

	public ApduCommand(byte cla, byte ins, byte p1, byte p2) {
		this();
		buffer.setByte(0, cla);
		buffer.setByte(1, ins);
		buffer.setByte(2, p1);
		buffer.setByte(3, p2);
	}

	public int getLe() {
		return buffer.getByte(4) & 0xFF;
	}

	public void setCla(byte cla) {
		buffer.setByte(0, cla);
	}

	public void setData(ByteBuffer2 buf) {
		if (buf != null && buf.getArray() != null) {
			// A buffer of length 4 gets the length byte appended; otherwise byte 4 is overwritten,
			// keeping only the low 8 bits of the length.
			if (buffer.getLength() == 4) {
				buffer.append((byte) buf.getLength());
			} else {
				buffer.setByte(4, (byte) buf.getLength());
			}
			buffer.append(buf);
		}
	}

	public void setDataAndLength(ByteBuffer2 buf, boolean updateLe) {
		if (updateLe) {
			// Raises byte 4 by the data size, wrapping modulo 256: 0 plus 300 bytes gives 44.
			setLe((byte) (getLe() + buf.getLength()));
		}
		buffer.append(buf);
	}

	public void setP1P2(short p1p2) {
		buffer.setShort(2, p1p2);
	}

	public void setIns(byte ins) {
		buffer.setByte(1, ins);
	}

	public byte[] getBytes() {
		return buffer.getArray();
	}

	public void reset() {
		buffer.clear();
	}

	public void setP1(byte p1) {
		buffer.setByte(2, p1);
	}

	public void setP2(byte p2) {
		buffer.setByte(3, p2);
	}

	public void setLe(byte le) {
		buffer.setByte(4, le);
	}

	@Override
	public String toString() {
		return buffer.toHexString();
	}
}
