package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.content.IntentFilter;
import android.os.Bundle;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;

/**
 * Payment settings page: change the passcode, passcode for payment on or off, automatic or manual payment,
 * card number and expiry. The eSE's card settings are read first (PAYMENT_SE_INITED loads the page);
 * NfcSettingsReceiver runs the page's hooks.
 */
public class NfcSettingsActivity extends NfcActivity {

	static final Logger logger = new ClassLogger(NfcSettingsActivity.class);

	protected String callbackJs;

	@Override
	public void restartPayment() {
		showProgress();
		NfcSeWrapper.executeInitSeTask(getApplicationContext());
	}

	@Override
	public void clearPendingCallbacks() {
		logger.debug("simulate hardware back button pressed and quit activity");
		this.finish();
		playLeftRightTransition();
	}

	@Override
	public void onBackPressed() {
		logger.debug("override Android back button to nil handling");
		runPageBackJs();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);

		nfcReceiver = new NfcSettingsReceiver(this);
		nfcReceiverFilter = new IntentFilter();
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_INITED");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_MODIFIED");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_VERIFIED_INTENT");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_CONFIGURED");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_OPTIONS_CONFIGURED");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.GET_SENSITIVE_CARD_INFORMATION");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSOCDE_BLOCKED_ENQUIRY_INTENT");
		this.disableNfcControls();

		this.restartPayment();
	}

	@Override
	protected void onPause() {
		logger.debug(getClass().getName() + " onPause");
		super.onPause();
		if (isFinishing()) {
			this.enableNfcControls();
			playLeftRightTransition();
		}
	}
}
