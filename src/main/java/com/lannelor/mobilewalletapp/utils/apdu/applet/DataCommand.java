/*
 * Builds a CLA 0x90 command whose INS is p1; byte 4 is raised by the data size and the data is
 * appended.
 */
package com.lannelor.mobilewalletapp.utils.apdu.applet;

import com.lannelor.mobilewalletapp.utils.apdu.ApduCommand;
import com.lannelor.mobilewalletapp.utils.apdu.ByteBuffer2;

public class DataCommand extends ApduCommand {
	public DataCommand(byte p1, byte[] data) {
		super((byte) 0x90, p1, (byte) 0x00, (byte) 0x00);
		setDataAndLength(new ByteBuffer2(data), true);
	}
}
