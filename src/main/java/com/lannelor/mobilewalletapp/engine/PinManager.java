/*
 * PIN operations against a card: passcode variants take a passcode and an ICCID, byte-array
 * variants take raw data, and all but reset report failure as CardDataException.
 */
package com.lannelor.mobilewalletapp.engine;

import com.lannelor.mobilewalletapp.card.CardDataException;

public interface PinManager {
	
	void reset();
	void setPin(String passcode, String iccid) throws CardDataException;
	void changePin(String oldPassword, String newPassword, String iccid) throws CardDataException;
	boolean checkPin(String passcode, byte[] value, String iccid) throws CardDataException;
	void verifyPin(byte[] value) throws CardDataException;
	void unlockPin(String passcode, String iccid) throws CardDataException;
	void unblockPin(byte[] value) throws CardDataException;
	void resetPin(String passcode, String iccid) throws CardDataException;
	void blockPin(byte[] value) throws CardDataException;
}
