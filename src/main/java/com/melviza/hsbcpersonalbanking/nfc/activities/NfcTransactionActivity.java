/*
 * Runs a payment screen as a web page whose JavaScript callback names are held in fields, choosing
 * which one to run from the default card settings. onCreate disables NFC controls, builds the
 * receiver and its action filter, then calls restartPayment. onResume calls it again unless a PIN
 * prompt or high-value flag is set or a dialog is showing. The first ready call loads the initial
 * page, and later calls pick the blocked, velocity-check or payment callback. onPause ends the
 * manual payment task when no dialog is shown.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.content.IntentFilter;
import android.os.Bundle;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.ErrorCodeMapper;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.service.TsmBackgroundNotification;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcDefaultCardSettings;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;

import org.slf4j.Logger;

public class NfcTransactionActivity extends NfcActivity {

	static final Logger logger = new ClassLogger(
			NfcTransactionActivity.class);

	
	protected String jsSetupCallback;
	protected String jsCardInfoCallback;
	protected String jsBackPressedCallback;
	protected String jsPaymentCallback;
	protected String jsVelocityCheckCallback;
	protected String jsSwipeCallback;
	protected String jsPasscodeRequiredCallback;
	protected String jsResetCallback;
	protected String jsCounterResetCallback;
	protected String jsPrepareNextTxCallback;
	/**
	 * Stays true until the first restartPayment that finds the wrapper ready, which then loads the
	 * initial page instead of running a callback.
	 */
	protected boolean isInitPending = true;
	protected boolean isPasscodePromptShown = false;
	/**
	 * This class only sets these prompt flags. While any of them, or the high-value flag, is true,
	 * onResume skips restartPayment.
	 */
	protected boolean isCounterResetPinPrompted = false;
	protected boolean isVelocityCheckPinPrompted = false;
	protected boolean isHighValueTransactionTriggered = false;
	protected boolean isNfcInitSkipped = false;
	

	@Override
	public void clearPendingCallbacks() {
		logger.debug("override Android back button to nil handling");
		runJavascript(jsBackPressedCallback + "(30)");
		this.finish();
		overridePendingTransition(R.anim.page_in_leftright, R.anim.page_out_leftright);
	}
	
	
	@Override
	public void refreshCardSettings() {
		// When a passcode is required for OCR, the page is asked for a PIN through the
		// counter-reset callback instead of the parent's refresh, and later resumes are marked to
		// be skipped.
		if (NfcConfigManager.isPasscodeRequiredForOcr()) {
			isCounterResetPinPrompted = true;
			
			logger.debug("@@ js_counter_reset_with_pin: " + jsCounterResetCallback);
			runJavascript(jsCounterResetCallback + "()");
		} else {
			super.refreshCardSettings();
		}
	}
	
	@Override
	public void checkCounterReset(boolean checkPassed) {
		// A failed check re-reads the card settings. If an issuer update is required the page gets
		// the velocity-check prompt, otherwise it gets the prepare-next callback with the passcode
		// flag, for example cb(false).
		if (checkPassed) {
			refreshCardSettings();
		}
		else {
			try {
				NfcDefaultCardSettings ncds = NfcSeWrapper.getDefaultCardSettings(this
						.getApplicationContext());
				boolean requirePasscodeForPayment = ncds.isRequirePasscode();
				String productType = ncds.getAccountNumber();
				String cardNoHashed = ncds.getProductId();
				boolean reachedCtcnpReset = ncds.isIssuerUpdateRequired();
				logger.debug("@@@@ passcode required for payment? "
						+ requirePasscodeForPayment);
				logger.debug("@@@@ card product type? " + productType);
				logger.debug("@@@@ masked card account number? "
						+ cardNoHashed);
				logger.debug("@@@@ CTCNP Reset Threshold Reached? "
						+ reachedCtcnpReset);
	
				if (reachedCtcnpReset) {
					isVelocityCheckPinPrompted = true;
					logger.debug("@@ js_velocity_check: " + jsVelocityCheckCallback);
					runJavascript(jsVelocityCheckCallback + "()");
				} else {
					logger.debug("@@ js_prepare_next_tx: " + jsPrepareNextTxCallback);
					runJavascript(jsPrepareNextTxCallback + "(" + requirePasscodeForPayment + ")");
				}
	
			} catch (Exception e) {
				String exceptionCode = ""
						+ ErrorCodeMapper.mapException(e);
				logger.debug("Exception Code: [" + exceptionCode + "]");
				NfcDialogs.showAlertMessageDialog(this,
						exceptionCode);
			}
		}
	}
	
	
	@Override
	public void restartPayment() {
		if (NfcDeviceUtils.isSeReadyForActivity(this)) {

			// If the wrapper is not ready, only the SE init task is started, and the payment flow
			// waits for a later call.
			if (NfcSeWrapper.isReady()) {
				try {
					NfcDefaultCardSettings ncds = NfcSeWrapper.getDefaultCardSettings(this
							.getApplicationContext());
					boolean requirePasscodeForPayment = ncds.isRequirePasscode();
					String productType = ncds.getAccountNumber();
					String cardNoHashed = ncds.getProductId();
					boolean reachedCtcnpReset = ncds.isIssuerUpdateRequired();
					boolean passcodeBlocked = ncds.isCtcnpResetThreshold();
					boolean isInAppCard = ncds.isDefaultCard();
					logger.debug("@@ passcode required for payment? "
							+ requirePasscodeForPayment);
					logger.debug("@@ card product type? " + productType);
					logger.debug("@@ masked card account number? "
							+ cardNoHashed);
					logger.debug("@@ CTCNP Reset Threshold Reached? "
							+ reachedCtcnpReset);
					logger.debug("@@ isDefaultCard? " + isInAppCard);

					// The owner id is set to this class name only when payment needs no passcode.
					if (!requirePasscodeForPayment) {
						NfcSeWrapper.updateOwnerId(this.getClass().getName());
					}
					if (isInitPending) {
						isInitPending = false;
						loadPage(initialUrl); 
					} else {
						// Precedence is blocked, then reset threshold, then passcode-free payment,
						// for example jsPaymentCallback(false,'x','y',true). When a passcode is
						// required and neither flag is set, no callback runs.
						if (passcodeBlocked) {			
							
							logger.debug("@@ js_ " + jsPasscodeRequiredCallback);
							runJavascript(jsPasscodeRequiredCallback + "(false,0)");
						}
						else if (reachedCtcnpReset) {					
						
							logger.debug("@@ js_velocity_check: " + jsVelocityCheckCallback);
							runJavascript(jsVelocityCheckCallback + "()");
						}
						else if (!requirePasscodeForPayment) {
							runJavascript(jsPaymentCallback + "(" + requirePasscodeForPayment + ",'" + productType + "','" + cardNoHashed + "'," + isInAppCard + ")");
		
						}
					}
					

				} catch (Exception e) {
					String exceptionCode = ""
							+ ErrorCodeMapper.mapException(e);
					logger.debug("Exception Code: [" + exceptionCode + "]");
					NfcDialogs.showAlertMessageDialog(this,
							exceptionCode);
				}
			} else {
				NfcSeWrapper.executeInitSeTask(this
						.getApplicationContext());
			}

		}
	} 

	
	

	@Override
	public void onBackPressed() {
		logger.debug("override Android back button to nil handling");
		runJavascript(jsBackPressedCallback + "(30)");
		runPageBackJs();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		isInitPending = true;
		super.onCreate(savedInstanceState);
		
		overridePendingTransition(R.anim.page_in_rightleft, R.anim.page_out_rightleft);

		nfcReceiver = new TransactionIntentReceiver(this);
		nfcReceiverFilter = new IntentFilter();

		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_INITED");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_TX_READY");
		nfcReceiverFilter
				.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_VERIFIED_INTENT");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK");
		nfcReceiverFilter.addAction("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_COUNTER_RESET");
		nfcReceiverFilter
				.addAction("com.brivarex.util.NfcConstants.TSM_BACKGROUND_UPDATE_STARTED_INTENT");
		nfcReceiverFilter
				.addAction("com.brivarex.nfc.util.NfcConstants.TSM_BACKGROUND_UPDATE_FINISHED_INTENT");
		
		// NFC controls stay disabled while this screen is open and are re-enabled in onPause only
		// when the activity is finishing.
		disableNfcControls();
		restartPayment();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		logger.debug(this.getClass().getName() + " onPause");
		super.onPause();

		// While a dialog is showing, a pause neither notifies the page nor ends the manual payment
		// task.
		if (!NfcDialogs.isDialogShowing()) {
			runJavascript(jsBackPressedCallback + "(30)");
			NfcSeWrapper.executeEndManualPaymentTask(NfcTransactionActivity.class
					.getName());

			if (isFinishing()) {
				enableNfcControls();
				TsmBackgroundNotification.hideNotification();
			}
		}

	}

	@Override
	protected void onResume() {
		logger.debug(this.getClass().getName() + " onResume");

		super.onResume();
		
		// A resume after a PIN prompt or high-value trigger does not restart payment, so the page
		// flow that raised the prompt keeps control.
		if (isCounterResetPinPrompted
				|| isVelocityCheckPinPrompted
				|| isHighValueTransactionTriggered
				) {			
			logger.debug("skip initialize NFC...");
			logger.debug("isCounterResetPinEntryPrompted? " + isCounterResetPinPrompted);
			logger.debug("isVelocityCheckPinEntryPrompted? " + isVelocityCheckPinPrompted);
			logger.debug("isHighValueTransactionTriggered? " + isHighValueTransactionTriggered);
		}
		else {
			if (!NfcDialogs.isDialogShowing()) {
				restartPayment();
			}
		}
		

	}

	@Override
	protected void onStart() {

		logger.debug(this.getClass().getName() + " onStart");
		super.onStart();

	}

	@Override
	protected void onStop() {
		logger.debug(this.getClass().getName() + " onStop");
		super.onStop();
	}

}
