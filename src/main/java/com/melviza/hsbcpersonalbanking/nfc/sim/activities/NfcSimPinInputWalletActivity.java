/*
 * Plugs the SIM flow's screens into PIN input. The locked state gets an NfcSimPinLockedFragment,
 * and the web step gets an NfcSimP2GWebViewFragment carrying the given arguments; both are only
 * stored here.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.os.Bundle;

import com.lannelor.mobilewalletapp.view.activity.PinInputWalletActivity;

public class NfcSimPinInputWalletActivity extends PinInputWalletActivity {

	@Override
	protected void showLockedFragment() {
		log.debug(this.getClass().getName() + "setPinLockedFragment");
		this.lockedFragment = new NfcSimPinLockedFragment();
	}

	@Override
	protected void startP2GPage(Bundle arguments) {
		log.debug(this.getClass().getName() + "setWebviewFragment");
		this.p2gFragment = new NfcSimP2GWebViewFragment();
		this.p2gFragment.setArguments(arguments);
	}
}
