/*
 * Builds a command with CLA 0x90 and INS 0x2D, with P1 and P2 taken from the high and low bytes of
 * p1p2.
 */
package com.lannelor.mobilewalletapp.utils.apdu.card;

import com.lannelor.mobilewalletapp.utils.apdu.ApduCommand;

public class SetDataCommand extends ApduCommand {

	public SetDataCommand(short p1p2) {
		setCla((byte) 0x90);
		setIns((byte) 0x2D);
		setP1P2(p1p2);
	}
}
