package com.lannelor.mobilewalletapp.utils.apdu.applet;

import com.lannelor.mobilewalletapp.utils.apdu.ApduCommand;

public class ProcessCommand extends ApduCommand {
	public ProcessCommand(byte p1, byte p2) {
		// CLA => '90', INS => p1, P1 => '00', P2 => p2
		super((byte) 0x90, p1, (byte) 0x00, p2);
	}
}
