/*
 * Builds a fixed command with no data, so byte 4 stays zero and getBytes returns just the five
 * header bytes.
 */
package com.lannelor.mobilewalletapp.utils.apdu.card;

import com.lannelor.mobilewalletapp.utils.apdu.ApduCommand;

public class ResetCommand extends ApduCommand {
	public ResetCommand() {
		// CLA => '80',
		// INS => 0xC0,
		// P1 = '00',
		// P2 = '00'
		super((byte) 0x80, (byte) 0xC0, (byte) 0x00, (byte) 0x00);
	}
}
