/*
 * Receives NFC payment broadcasts for an NfcDebugActivity and turns each into page callbacks,
 * dialogs or NfcSeWrapper tasks, choosing the branch by the intent's action string. Requests from
 * the page arrive as the hook action, whose HookAPI extra picks the operation. Most of these store
 * the page's callbackjs name in the activity's pendingPage and start a task. Result actions later
 * read that same pendingPage to build JavaScript such as name(args), or show an NfcDialogs error
 * when payment_error_description is present. Because pendingPage is one shared field, a new hook
 * request replaces the callback that an older result would use.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melviza.hsbcpersonalbanking.nfc.base.ErrorCodeMapper;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;
import com.quavotix.agent.TsmClient;

class NfcPaymentReceiver extends BroadcastReceiver {

	/**
	 * The activity this receiver acts on. It supplies pendingPage, runJavascript and the page and
	 * progress calls, and it hosts every dialog shown here.
	 */
	final NfcDebugActivity activity;

	NfcPaymentReceiver(final NfcDebugActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The action must be non-null, since each branch calls equals on it; an action matching no
		// branch is only logged.
		NfcDebugActivity.logger.debug("Recieved {}", intent.getAction());
		if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_INITED")) {
			// Secure element ready: the progress dialog is taken down before the initial page
			// loads.
			this.activity.hideProgressDialog();
			this.activity.loadPage(this.activity.initialUrl);
		} else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API")) {
			final Bundle extras = intent.getExtras();
			// HookAPI must be present, since equals is called on it. A name matching no branch
			// does nothing and leaves pendingPage as it was.
			final String hookApi = extras.getString("HookAPI");

			if (hookApi.equals("verifyPasscodeForPayment")) {
				final String currentPasscode = extras.getString("current_passcode");
				this.activity.pendingPage = extras.getString("callbackjs");
				// Only starts the task and sends nothing to the page here, so any page callback
				// depends on a later result action reading pendingPage.
				NfcSeWrapper.executeVerifyPaymentPasscodeTask(context, currentPasscode);
			} else if (hookApi.equals("enablePasscodeForPayment")) {
				final String currentPasscode = extras.getString("current_passcode");
				this.activity.pendingPage = extras.getString("callbackjs");
				// Enable and disable share one task and differ only in the flag passed: true here
				// and false below.
				NfcSeWrapper.executeSetRequirePasscodeTask(context, true, currentPasscode);
			} else if (hookApi.equals("disablePasscodeForPayment")) {
				final String currentPasscode = extras.getString("current_passcode");
				this.activity.pendingPage = extras.getString("callbackjs");
				NfcSeWrapper.executeSetRequirePasscodeTask(context, false, currentPasscode);
			} else if (hookApi.equals("modifyPasscodeForPayment")) {
				final String currentPasscode = extras.getString("current_passcode");
				final String newPasscode1 = extras.getString("new_passcode1");
				final String newPasscode2 = extras.getString("new_passcode2");
				this.activity.pendingPage = extras.getString("callbackjs");
				NfcSeWrapper.executeModifyPaymentPasscodeTask(context, currentPasscode, newPasscode1, newPasscode2);
			} else if (hookApi.equals("nfcIsSkmsAgentInstalled")) {
				this.activity.pendingPage = extras.getString("callbackjs");
				final boolean isSkmsAgentInstalled = NfcDeviceUtils.isSkmsAgentInstalled(context);
				// Answered at once, without a task. With callbackjs "onAgent" and the agent
				// present, the page runs onAgent(true); a missing callbackjs yields null(true).
				this.activity.runJavascript(this.activity.pendingPage + "(" + isSkmsAgentInstalled + ")");
			} else if (hookApi.equals("isRequirePasscodeForPayment")) {
				this.activity.pendingPage = extras.getString("callbackjs");
				boolean requirePasscodeForPayment;
				try {
					// Read synchronously, and when no callbackjs was sent the result is dropped.
					// Any exception is mapped to an int code and shown with
					// showAlertMessageDialog, where 3002 or 3004 bring up the blocking dialog.
					requirePasscodeForPayment = NfcSeWrapper.getDefaultCardSettings(context).isRequirePasscode();
					if (this.activity.pendingPage != null) {
						this.activity.runJavascript(this.activity.pendingPage + "(" + requirePasscodeForPayment + ")");
					}
				} catch (final Exception e) {
					final int errorCode = ErrorCodeMapper.mapException(e);
					final String errorCodeStr = "" + errorCode;
					NfcDebugActivity.logger.debug("Exception Code: [" + errorCodeStr + "]");
					NfcDialogs.showAlertMessageDialog(this.activity, errorCodeStr);
				}
			} else if (hookApi.equals("nfcConfigureSwipe")) {
				final String swipeToRightJs = extras.getString("swipeToRightJs");
				final String swipeToLeftJs = extras.getString("swipeToLeftJs");
				final String swipeState = extras.getString("swipeState");
				this.activity.pendingPage = extras.getString("callbackjs");
				// Boolean.parseBoolean gives true only for "true" in any letter case, so a missing
				// or misspelled swipeState passes false.
				this.activity.setGestureListener(Boolean.parseBoolean(swipeState), swipeToRightJs, swipeToLeftJs);
			} else if (hookApi.equals("nfcGetCardSensitiveInfo")) {
				final String currentPasscode = extras.getString("current_passcode");
				this.activity.pendingPage = extras.getString("callbackjs");
				NfcSeWrapper.executeGetSensitiveCardInfoTask(context, currentPasscode);
			} else if (hookApi.equals("nfcIsPasscodeDefault")) {
				this.activity.pendingPage = extras.getString("callbackjs");
				NfcSeWrapper.executeCheckPasscodeDefaultTask(context);
			}

			else if (hookApi.equals("nfcSubmitActivationCode")) {
				// callbackjs is stored, but no script is run in this branch.
				this.activity.pendingPage = extras.getString("callbackjs");
				final String activationCode = extras.getString("activationCode");
				final String euid = extras.getString("euid");
				final String seid;
				try {
					// Without a secure element id nothing is stored: the mapped error code is
					// shown and the method returns.
					seid = NfcDeviceUtils.getAid(this.activity.getApplicationContext());
				} catch (final Exception e) {
					final int errorCode = ErrorCodeMapper.mapException(e);
					NfcDialogs.showAlertMessageDialog(this.activity, "" + errorCode);
					return;
				}
				// Both preferences are keyed by seid. euid is written before the hash step, so if
				// that step fails, euid stays stored without cipheredActivationCode.
				PreferenceStore.writePreference(context, seid, "euid", euid);
				try {
					// Stores the hex form of TsmClient.hmacSha1(euid, activationCode) rather than
					// the activation code itself.
					PreferenceStore.writePreference(context, seid, "cipheredActivationCode", NfcDeviceUtils.toHex(TsmClient.hmacSha1(euid, activationCode)));
				} catch (final Exception e) {
					final int errorCode = ErrorCodeMapper.mapException(e);
					NfcDialogs.showAlertMessageDialog(this.activity, "" + errorCode);
				}

			} else if (hookApi.equals("nfcUpdateVMG")) {
				// The progress dialog goes up before the task starts, and the
				// PAYMENT_VMG_ISSUER_UPDATE branch below takes it down. pendingPage is not set for
				// this hook.
				NfcDialogs.showProgressDialog(this.activity, NfcConfigManager.getOfflineCounterReset(this.activity));
				NfcSeWrapper.executeVmgIssuerUpdateTask(context);
			} else if (hookApi.equals("nfcGetMAID")) {
				this.activity.pendingPage = extras.getString("callbackjs");
				NfcSeWrapper.executeGetMaidTask(context);
			} else if (hookApi.equals("setupInitialPasscodeForPayment")) {
				this.activity.pendingPage = extras.getString("callbackjs");
				final String newPasscode = extras.getString("new_passcode1");
				final String confirmPasscode = extras.getString("new_passcode2");
				// getBoolean returns false when the key is absent, so a missing
				// enablePasscodeForPayment passes false to the task.
				final boolean enablePasscodeForPayment = extras.getBoolean("enablePasscodeForPayment");
				NfcSeWrapper.executeSetupPasscodeTask(context, newPasscode, confirmPasscode, enablePasscodeForPayment);
			} else if (hookApi.equals("nfcSetPaymentOptions")) {
				final String currentPasscode = extras.getString("current_passcode");
				this.activity.pendingPage = extras.getString("callbackjs");
				final boolean enablePasscodeForPayment = extras.getBoolean("enablePasscodeForPayment");
				final boolean enableAutoPayMode = extras.getBoolean("enableAutoPayMode");
				NfcSeWrapper.executeSetPaymentOptionsTask(context, currentPasscode, enablePasscodeForPayment, enableAutoPayMode);
			} else if (hookApi.equals("nfcSetInitialPaymentOptions")) {
				this.activity.pendingPage = extras.getString("callbackjs");
				final String newPasscode = extras.getString("new_passcode1");
				final String confirmPasscode = extras.getString("new_passcode2");
				final boolean enablePasscodeForPayment = extras.getBoolean("enablePasscodeForPayment");
				final boolean enableAutoPayMode = extras.getBoolean("enableAutoPayMode");
				NfcSeWrapper.executeSetInitialPaymentOptionsTask(context, newPasscode, confirmPasscode, enablePasscodeForPayment, enableAutoPayMode);
			} else if (hookApi.equals("nfcShowConfirmDialog")) {
				this.activity.pendingPage = extras.getString("callbackjs");
				final String headerText = extras.getString("headerText");
				final String contentText = extras.getString("contentText");
				NfcDebugActivity.logger.debug("@@ headerText {}", headerText);
				NfcDebugActivity.logger.debug("@@ contentText {}", contentText);
				// The current callback name goes to the dialog's OK listener rather than being run
				// here.
				NfcDialogs.showCallbackConfirmDialog(this.activity, headerText, contentText, this.activity.pendingPage);
			}

		} else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_CONFIGURED")
				|| intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_OPTIONS_CONFIGURED")) {
			// An error description takes priority, and its exception code must then be non-null
			// for showAlertMessageDialog. Otherwise passcode_retry_count picks the text: -1 shows
			// nothing, 2 shows the re-enter message and 0 shows the retries-exceeded one. getInt
			// returns 0 when the key is missing, which also gives the exceeded text.
			final Bundle extras = intent.getExtras();
			final int noOfAllowedLeft = extras.getInt("passcode_retry_count");
			final String paymentErrorDescription = extras.getString("payment_error_description");
			final String paymentErrorExceptionCode = extras.getString("payment_error_exception_code");

			if (paymentErrorDescription != null) {
				NfcDialogs.showAlertMessageDialog(this.activity, paymentErrorExceptionCode);
			} else if (noOfAllowedLeft != -1) {
				if (noOfAllowedLeft > 0) {
					NfcDialogs.showMessageDialog(this.activity, "Invalid PIN(s) entered. Please re-enter");
				} else {
					NfcDialogs.showMessageDialog(this.activity, "Exceeded the allowable number of PIN retries. Please contact us for assistance.");
				}
			}
		}

		else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_VERIFIED_INTENT")) {
			// Same error and retry-count handling as the configured branch above; success leads to
			// no page callback here.
			final Bundle extras = intent.getExtras();
			final int noOfAllowedLeft = extras.getInt("passcode_retry_count");
			final String paymentErrorDescription = extras.getString("payment_error_description");
			final String paymentErrorExceptionCode = extras.getString("payment_error_exception_code");

			if (paymentErrorDescription != null) {
				NfcDialogs.showAlertMessageDialog(this.activity, paymentErrorExceptionCode);
			} else if (noOfAllowedLeft != -1) {
				if (noOfAllowedLeft > 0) {
					NfcDialogs.showMessageDialog(this.activity, "Invalid PIN(s) entered. Please re-enter");
				} else {
					NfcDialogs.showMessageDialog(this.activity, "Exceeded the allowable number of PIN retries. Please contact us for assistance.");
				}
			}
		} else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_MODIFIED")) {
			// Same handling again for modification results, with no page callback on success.
			final Bundle extras = intent.getExtras();
			final int noOfAllowedLeft = extras.getInt("passcode_retry_count");
			final String paymentErrorDescription = extras.getString("payment_error_description");
			final String paymentErrorExceptionCode = extras.getString("payment_error_exception_code");

			if (paymentErrorDescription != null) {
				NfcDialogs.showAlertMessageDialog(this.activity, paymentErrorExceptionCode);
			} else if (noOfAllowedLeft != -1) {
				if (noOfAllowedLeft > 0) {
					NfcDialogs.showMessageDialog(this.activity, "Invalid PIN(s) entered. Please re-enter");
				} else {
					NfcDialogs.showMessageDialog(this.activity, "Exceeded the allowable number of PIN retries. Please contact us for assistance.");
				}
			}
		} else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.GET_SENSITIVE_CARD_INFORMATION")) {
			final Bundle extras = intent.getExtras();
			final int noOfAllowedLeft = extras.getInt("passcode_retry_count");
			final String paymentErrorDescription = extras.getString("payment_error_description");
			final String paymentErrorExceptionCode = extras.getString("payment_error_exception_code");
			final String cardAccountNumber = extras.getString("card_account_number");
			final String cardAccountExpiryDate = extras.getString("card_expiry_date");
			final String cardProductId = extras.getString("card_product_id");
			final String cardAccountNumberMasked = extras.getString("card_account_number_masked");

			// With a description present, a code starting with 1, such as 1005, is reported as a
			// PIN mismatch, and any other code goes through showAlertMessageDialog. The code must
			// be non-null once a description is present.
			if (paymentErrorDescription != null) {
				if (paymentErrorExceptionCode.startsWith("1")) {
					NfcDialogs.showMessageDialog(this.activity, "PIN did not match. Please try again");
				} else {
					NfcDialogs.showAlertMessageDialog(this.activity, paymentErrorExceptionCode);
				}

			} else if (noOfAllowedLeft != -1) {
				if (noOfAllowedLeft > 0) {
					NfcDialogs.showMessageDialog(this.activity, "Invalid PIN(s) entered. Please re-enter");
				} else {
					NfcDialogs.showMessageDialog(this.activity, "Exceeded the allowable number of PIN retries. Please contact us for assistance.");
				}
			} else {
				// On success the page callback gets three quoted strings: with pendingPage
				// "showCard", it runs showCard('number','expiry','productId').
				this.activity.runJavascript(this.activity.pendingPage + "('" + cardAccountNumber + "','" + cardAccountExpiryDate + "','" + cardProductId + "')");
			}
		}

		else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSOCDE_DEFAULT_ENQUIRY")) {
			final Bundle extras = intent.getExtras();
			// getBoolean returns false when is_passcode_default is missing, so the page then
			// receives false.
			final boolean isPasscodeDefault = extras.getBoolean("is_passcode_default");
			final String paymentErrorDescription = extras.getString("payment_error_description");
			final String paymentErrorExceptionCode = extras.getString("payment_error_exception_code");

			if (paymentErrorDescription != null) {
				NfcDialogs.showAlertMessageDialog(this.activity, paymentErrorExceptionCode);
			} else {
				this.activity.runJavascript(this.activity.pendingPage + "(" + isPasscodeDefault + ")");
			}
		}

		else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_ISSUER_UPDATE")) {
			// Taken down first so the alert or message below is not blocked by isDialogShowing
			// while the progress dialog is still up.
			NfcDialogs.dismissProgressDialog();
			final Bundle extras = intent.getExtras();
			final boolean is_require_vmg_issuer_update = extras.getBoolean("is_require_vmg_issuer_update");
			final String paymentErrorDescription = extras.getString("payment_error_description");
			final String paymentErrorExceptionCode = extras.getString("payment_error_exception_code");

			if (paymentErrorDescription != null) {
				NfcDialogs.showAlertMessageDialog(this.activity, paymentErrorExceptionCode);
			} else {
				// Only a still-set update flag is reported; false produces no dialog and no page
				// callback.
				if (is_require_vmg_issuer_update) {
					NfcDialogs.showMessageDialog(this.activity, "Issuer Update flag still on");
				}
			}
		} else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.GET_VMPA_MAID_INTENT")) {
			final Bundle extras = intent.getExtras();
			final String maid = extras.getString("vmpa_maid");
			final String paymentErrorDescription = extras.getString("payment_error_description");
			final String paymentErrorExceptionCode = extras.getString("payment_error_exception_code");

			if (paymentErrorDescription != null) {
				NfcDialogs.showAlertMessageDialog(this.activity, paymentErrorExceptionCode);
			} else {
				// The MAID is passed as one quoted string: with pendingPage "onMaid", the page
				// runs onMaid('value').
				this.activity.runJavascript(this.activity.pendingPage + "('" + maid + "')");

			}
		}
	}
}
