package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.os.Bundle;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

/**
 * Card scheme choice page (key "paymentoption"): "Visa" goes on to the eSE registration, another scheme to the SIM wallet's payment check (NfcNavigator).
 */
public class NfcPaymentOptionActivity extends NfcActivity {

	static final Logger LOGGER = new ClassLogger(NfcPaymentOptionActivity.class);

	@Override
	public void restartPayment() {
		loadPage(initialUrl);
	}

	@Override
	public void clearPendingCallbacks() {
		LOGGER.debug("simulate hardware back button pressed and quit activity");
		this.finish();
		playLeftRightTransition();
	}

	@Override
	public void onBackPressed() {
		LOGGER.debug("override Android back button to nil handling");
		runPageBackJs();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
		this.restartPayment();
	}
}
