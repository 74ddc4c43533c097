/*
 * Builds a fixed command whose data is decoded from a hex string by hexToBytes and added through
 * setData, which puts the data length in byte 4.
 */
package com.lannelor.mobilewalletapp.utils.apdu.applet;

import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.utils.apdu.ApduCommand;
import com.lannelor.mobilewalletapp.utils.apdu.ByteBuffer2;

public class InitCommand extends ApduCommand {

	public InitCommand() {
		// CLA => '00'
		// INS => 0x20,
		// P1 = '00',
		// P2 = '80'
		super((byte) 0x00, (byte) 0x20, (byte) 0x00, (byte) 0x80);
		setData(new ByteBuffer2(ByteUtils.hexToBytes( "to be provided by acmecard" )));
	}
}
