package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.os.Bundle;

import com.lannelor.mobilewalletapp.view.activity.PinInputWalletActivity;

public class NfcSimPinInputWalletActivity extends PinInputWalletActivity {

	@Override
	protected void setPinLockedFragment() {
		log.a(this.getClass().getName() + "setPinLockedFragment");
		this.lockedFragment = new NfcSimPinLockedFragment();
	}

	@Override
	protected void setWebviewFragment(Bundle arguments) {
		log.a(this.getClass().getName() + "setWebviewFragment");
		this.p2gFragment = new NfcSimP2GWebViewFragment();
		this.p2gFragment.g(arguments);
	}
}
