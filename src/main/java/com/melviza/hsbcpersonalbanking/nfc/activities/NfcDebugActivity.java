/*
 * Concrete NFC screen that registers NfcPaymentReceiver for ten payment actions, then picks a
 * start path from the device's secure element type: embedded SE, SIM SE, or neither. Its loadPage
 * loads URLs as given, without the query parameters the base class adds. Back, and a device with
 * neither SE type, finish the activity with a left-right transition.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.content.IntentFilter;
import android.os.Bundle;

import org.slf4j.Logger;

import com.brivarex.nfc.se.SecureElementType;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;

public class NfcDebugActivity extends NfcActivity {

	static final Logger logger = new ClassLogger(NfcDebugActivity.class);

	protected String pendingPage;

	@Override
	public void restartPayment() {

		// Embedded SE is checked first, so a device reporting both takes that path: message 1 goes
		// to the handler and the SE init task starts. A SIM-only device loads the start URL, and
		// any other device finishes the activity.
		if (NfcDeviceUtils.isSeFormFactorSupported(getApplicationContext(), SecureElementType.EMBEDDED_SE)) {
			createDontKeepActivitiesDialog();
			NfcSeWrapper.executeInitSeTask(getApplicationContext());
		} else if (NfcDeviceUtils.isSeFormFactorSupported(getApplicationContext(), SecureElementType.SIM_SE)) {
			loadPage(initialUrl);
		} else {
			clearPendingCallbacks();
		}
	}

	@Override
	public void clearPendingCallbacks() {
		logger.debug("override Android back button to nil handling");

		this.finish();

		playLeftRightTransition();
	}

	@Override
	protected void loadPage(String url) {
		// Skips interceptUrl, so the URL loads exactly as given.
		webView.loadUrl(url);
	}

	@Override
	public void onBackPressed() {
		logger.debug("override Android back button to nil handling");

		this.finish();

		playLeftRightTransition();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate before the base class destroys the web
		// view.
		this.enableNfcControls();
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);
		// Create a broadcast receiver to listen for intents from the NFC payment plug-in
		nfcReceiver = new NfcPaymentReceiver(this);
		// The filter is built before disableNfcControls, which registers only when both receiver
		// and filter are set.
		nfcReceiverFilter = new IntentFilter();
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_INITED");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_VERIFIED_INTENT");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_MODIFIED");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_CONFIGURED");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_OPTIONS_CONFIGURED");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.GET_SENSITIVE_CARD_INFORMATION");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSOCDE_DEFAULT_ENQUIRY");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_ISSUER_UPDATE");
        nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.GET_VMPA_MAID_INTENT");

		this.disableNfcControls();

		logger.debug("Initial URL: " + this.initialUrl);
		// Runs last, once the receiver is registered, so broadcasts sent after the start path
		// begins can reach it.
		this.restartPayment();
	}

	@Override
	protected void onPause() {
		logger.debug(getClass().getName() + " onPause");
		super.onPause();
	}

	@Override
	protected void onStart() {
		logger.debug(getClass().getName() + " onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		logger.debug(getClass().getName() + " onStop");
		super.onStop();
	}

}
