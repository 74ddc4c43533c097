package com.lannelor.mobilewalletapp.utils.apdu.commands;

import com.lannelor.mobilewalletapp.utils.apdu.ApduCommand;

public class DefaultConfig extends ApduCommand {
    // CLA 80, INS F2, P1 40; P2 is 01 when an amount is required, else 00.
    public DefaultConfig(boolean amountRequired) {
	setCla((byte) 0x80);
	setIns((byte) 0xF2);
	setP1((byte) 0x40);
	if (amountRequired) {
	    setP2((byte) 0x01);
	} else {
	    setP2((byte) 0x00);
	}
    }

}
