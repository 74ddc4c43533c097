package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.content.IntentFilter;
import android.os.Bundle;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.service.NfcUpdateService;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;

/**
 * Onboarding of the embedded card: device personalisation check, terms and conditions, activation code sent
 * to the TSM, initial passcode and payment options. The page calls the hooks; NfcSubscriptionReceiver runs
 * them and hands the results back to the page.
 */
public class NfcSubscriptionActivity extends NfcActivity {

	static final Logger LOGGER = new ClassLogger(NfcSubscriptionActivity.class);

	protected String callbackJs;
	protected String skmsRecheckJs;
	protected String tcCallbackJs;
	protected boolean tcActivityLaunched;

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

	public void configureSwipe(boolean enable, String swipeToRightJs, String swipeToLeftJs) {
		setGestureListener(enable, swipeToRightJs, swipeToLeftJs);
	}

	/**
	 * The initial passcode and payment options are on the card: the background TSM update starts and the page
	 * goes on.
	 */
	public void onPasscodeSetupSuccess() {
		LOGGER.debug("initial passcode set up");
		NfcUpdateService.scheduleNextUpdate(getApplicationContext());
		runJavascript(callbackJs + "(true,0)");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);

		nfcReceiver = new NfcSubscriptionReceiver(this);
		nfcReceiverFilter = new IntentFilter();
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.VMPA_PERSO_ENQUIRY");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.TSM_UPDATE_FINISHED_INTENT");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_MODIFIED");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_OPTIONS_CONFIGURED");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSOCDE_DEFAULT_ENQUIRY");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_ISSUER_UPDATE");
		this.disableNfcControls();

		this.restartPayment();
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (tcActivityLaunched) {
			// back from the terms and conditions: hand the page the user's answer
			tcActivityLaunched = false;
			String accepted = null;
			try {
				accepted = PreferenceStore.readPreference(getApplicationContext(),
						NfcDeviceUtils.getAid(getApplicationContext()), "tcAccepted");
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
			}
			runJavascript(tcCallbackJs + "(" + Boolean.parseBoolean(accepted) + ")");
		} else if (skmsRecheckJs != null) {
			// back from the store: tell the page whether the SKMS agent is there now
			boolean isSkmsAgentInstalled = NfcDeviceUtils.isSkmsAgentInstalled(getApplicationContext());
			runJavascript(skmsRecheckJs + "(" + isSkmsAgentInstalled + ")");
		}
	}

	@Override
	protected void onPause() {
		LOGGER.debug(getClass().getName() + " onPause");
		super.onPause();
		if (isFinishing()) {
			this.enableNfcControls();
			playLeftRightTransition();
		}
	}
}
