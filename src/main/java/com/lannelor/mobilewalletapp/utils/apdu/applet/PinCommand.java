/*
 * Builds CLA 0x90 commands with INS from p1; the second constructor adds the PIN through setData,
 * so byte 4 is set to the PIN length rather than raised by it.
 */
package com.lannelor.mobilewalletapp.utils.apdu.applet;

import com.lannelor.mobilewalletapp.utils.apdu.ApduCommand;
import com.lannelor.mobilewalletapp.utils.apdu.ByteBuffer2;

public class PinCommand extends ApduCommand {

	public PinCommand(byte p1) {
		// CLA => '90', INS => p1, P1 => 00, P2 => 00
		super((byte) 0x90, p1, (byte) 0x00, (byte) 0x00);
	}

	public PinCommand(byte p1, byte[] pin) {
		super((byte) 0x90, p1, (byte) 0x00, (byte) 0x00);
		setData(new ByteBuffer2(pin));
	}
}
