/*
 * Builds a command with CLA 0x00 and INS 0xB2, with P1 and P2 given by the caller; byte 4 stays
 * zero.
 */
package com.lannelor.mobilewalletapp.utils.apdu.card;

import com.lannelor.mobilewalletapp.utils.apdu.ApduCommand;

public class ReadRecordCommand extends ApduCommand {
	public ReadRecordCommand(byte p1, byte p2) {
		setCla((byte) 0x00);
		setIns((byte) 0xB2);
		setP1(p1);
		setP2(p2);
	}
}
