/*
 * Declares SIM secure element operations on top of SecureElementLifecycle, each naming its applet
 * by a hex AID string. Methods either return raw or parsed reply data, or return nothing. In
 * GemaltoSimSecureElement, card status is signalled through exceptions.
 */
package com.brivarex.nfc.sim.gemalto;

import com.lannelor.mobilewalletapp.card.ModeStatus;
import com.lannelor.mobilewalletapp.utils.apdu.applet.EncryptedCommand;
import com.lannelor.mobilewalletapp.utils.apdu.applet.PinCommand;
import com.lannelor.mobilewalletapp.utils.apdu.card.ReadRecordCommand;
import com.brivarex.nfc.se.SecureElementLifecycle;

public interface SimSecureElement extends SecureElementLifecycle {

	void resetApplet(String aid, short sequence);

	/**
	 * In GemaltoSimSecureElement, closeChannel and releaseChannel have the same effect: both close
	 * the channel for the AID.
	 */
	void closeChannel(String aid);

	boolean canOpenChannel(String aid);

	byte[] sendApdu(String aid, byte[] request);

	void releaseChannel(String aid);

	byte[] readRecordCommand(String aid, ReadRecordCommand read);

	byte[] readRecord(String aid, byte tag);

	byte[] readStorage(String aid, byte[] keyID);

	void enablePin(String aid, PinCommand enableCommand);

	ModeStatus getSecureElementInfo(String aid);

	void verifyPin(String aid, PinCommand verifyPinCommand);

	void authenticatePin(String aid, PinCommand loginCommand);

	void unlockApplet(String aid, EncryptedCommand unblockCommand);

	void sendAdminCommand(String aid, PinCommand terminateCommand);

	void activateApplet(String aid, EncryptedCommand activeCommand);

	void writeStorage(String aid, byte[] param);

	void changePin(final String aid, PinCommand changePINCommand);
}
