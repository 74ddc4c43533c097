/*
 * Builds a command with CLA 0x80 and INS 0xCA, with P1 and P2 taken big-endian from p1p2.
 */
package com.lannelor.mobilewalletapp.utils.apdu.card;

import com.lannelor.mobilewalletapp.utils.apdu.ApduCommand;

public class GetDataCommand extends ApduCommand {

	public GetDataCommand(short p1p2) {
		setCla((byte) 0x80);
		setIns((byte) 0xCA);
		setP1P2(p1p2);
	}
	
}
