/*
 * Builds CLA 0x90 commands with INS taken from p1 and P1 and P2 zero; the second constructor
 * appends transaction data and raises byte 4 by its length.
 */
package com.lannelor.mobilewalletapp.utils.apdu.applet;

import com.lannelor.mobilewalletapp.utils.apdu.ApduCommand;
import com.lannelor.mobilewalletapp.utils.apdu.ByteBuffer2;

public class EncryptedCommand extends ApduCommand {
	public EncryptedCommand(byte p1) {
		// CLA => '90', INS => p1, P1 => 00, P2 => 00
		super((byte) 0x90, (byte) p1, (byte) 0x00, (byte) 0x00);
	}

	public EncryptedCommand(byte p1, byte[] transactionData) {
		super((byte) 0x90, (byte) p1, (byte) 0x00, (byte) 0x00);
		setDataAndLength(new ByteBuffer2(transactionData), true);
	}
}
