/*
 * Broadcast receiver, bound to one NfcLifeCycleActivity, that routes NFC payment intents by their
 * action string and ignores any other action. A hook-API intent carries a command in its HookAPI
 * extra. Most commands store the page's callback function name in activity.previousPage and start
 * a secure-element task through NfcSeWrapper. Result intents report the outcome in
 * payment_error_description, payment_error_exception_code and per-action extras. The receiver
 * answers by running previousPage in the page with arguments such as (false,code) or (true,0), by
 * showing dialogs, or by loading pages. A command must therefore set previousPage before its
 * result intent arrives, or the callback uses whatever name was stored earlier.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melviza.hsbcpersonalbanking.nfc.eligibility.DeviceCheckStatus;
import com.melviza.hsbcpersonalbanking.nfc.service.NfcUpdateService;
import com.melviza.hsbcpersonalbanking.nfc.service.SeUpdateNotifier;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcNavigator;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;

class NfcLifeCycleReceiver extends BroadcastReceiver {

	/**
	 * The receiver reads and writes this activity's shared fields (previousPage,
	 * pendingCallbackJs, activityKey, lifeCycleState), and every callback runs in its page.
	 */
	final NfcLifeCycleActivity activity;

	NfcLifeCycleReceiver(NfcLifeCycleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		NfcLifeCycleActivity.logger.debug("Recieved {}", intent.getAction());

		// Hook commands are acted on only while NfcDeviceUtils reports the secure element ready
		// for this activity; otherwise the intent is dropped with no callback. getAction() is
		// dereferenced directly, so every intent must carry an action.
		if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API")) {
			if (NfcDeviceUtils.isSeReadyForActivity(activity)) {
				// The extras bundle and the HookAPI string are used without null checks, so a hook
				// intent must carry both.
				Bundle param = intent.getExtras();
				String hookApi = param.getString("HookAPI");

				NfcLifeCycleActivity.logger.debug("Hook API {}", hookApi);

				// Activation records the callback, shows a progress notification, starts the
				// update task, then shows progress in the activity. The callback runs when the
				// update-finished action is received.
				if (hookApi.equals("nfcSubmitActivationCode")) { // Submit

					activity.previousPage = param.getString("callbackjs");
					String activationCode = param.getString("activationCode");
					String euid = param.getString("euid");

					SeUpdateNotifier.showProgressNotification(context);
					NfcSeWrapper.executeTsmUpdateTask(context, activationCode, euid);
					activity.showProgress();

				} else if (hookApi.equals("setupInitialPasscodeForPayment")) { // Passcode

					activity.previousPage = param.getString("callbackjs");
					String newPasscode = param.getString("new_passcode1");
					String confirmPasscode = param.getString("new_passcode2");
					boolean setDefault = param.getBoolean("enablePasscodeForPayment");

					NfcSeWrapper.executeSetupPasscodeTask(context, newPasscode, confirmPasscode, setDefault);

				} else if (hookApi.equals("nfcSetInitialPaymentOptions")) {

					activity.previousPage = param.getString("callbackjs");
					String newPasscode = param.getString("new_passcode1");
					String confirmPasscode = param.getString("new_passcode2");
					boolean setDefault = param.getBoolean("enablePasscodeForPayment");
					boolean autoPayMode = param.getBoolean("enableAutoPayMode");

					// This takes the same extras as the passcode command plus the auto-pay flag,
					// and passes them on in that order.
					NfcSeWrapper.executeSetInitialPaymentOptionsTask(context, newPasscode, confirmPasscode, setDefault, autoPayMode);

				} else if (hookApi.equals("nfcIsPasscodeDefault")) {

					activity.previousPage = param.getString("callbackjs");
					// The answer arrives later with the default-enquiry action, which calls
					// previousPage with a boolean.
					NfcSeWrapper.isPasscodeDefault(context);
					SeUpdateNotifier.cancelNotification();

				} else if (hookApi.equals("verifyPasscodeForPayment")) {

					if (NfcDeviceUtils.isSeReadyForActivity(activity)) {
						// Progress is shown before the verify task starts, and the outcome arrives
						// with the passcode-verified action.
						activity.showProgress();

						String passcode = param.getString("current_passcode");
						activity.previousPage = param.getString("callbackjs");

						NfcSeWrapper.executeVerifyPaymentPasscodeTask(context, passcode);

					}

				} else if (hookApi.equals("verifyPasscodeForCounterReset")) {

					if (NfcDeviceUtils.isSeReadyForActivity(activity)) {
						activity.showProgress();

						String passcode = param.getString("current_passcode");
						activity.previousPage = param.getString("callbackjs");

						NfcSeWrapper.executeVerifyCounterResetPasscodeTask(context, passcode);

					}

				} else if (hookApi.equals("nfcIsSkmsAgentInstalled")) {

					// This command is answered at once instead of by a later broadcast. For
					// example, with previousPage "cb" and the agent installed, the page runs
					// "cb(true)". The recheck script name is only stored in the activity.
					activity.previousPage = param.getString("callbackjs");
					activity.pendingCallbackJs = param.getString("skmsRecheckJs");

					boolean installed = NfcDeviceUtils.isSkmsAgentInstalled(context);
					activity.runJavascript(activity.previousPage + "(" + installed
							+ ")");

				} else if (hookApi.equals("nfcCounterReset")) {
					// A key containing issuerUpdateWithPin starts the background update, while any
					// other key, or a null one, refreshes card settings. This command records no
					// callback name.
					if (activity.activityKey != null && activity.activityKey.indexOf("issuerUpdateWithPin") >= 0) {
						activity.startBackgroundUpdate();
					} else {
						activity.refreshCardSettings();
					}
				} else if (hookApi.equals("nfcShowConfirmDialog")) {
					activity.previousPage = param.getString("callbackjs");
					String headerText = param.getString("headerText");
					String contentText = param.getString("contentText");
					NfcLifeCycleActivity.logger.debug("@@ headerText {}", headerText);
					NfcLifeCycleActivity.logger.debug("@@ contentText {}", contentText);

					// The confirm dialog receives previousPage as its callback name.
					NfcDialogs.showCallbackConfirmDialog(activity, headerText, contentText,
							activity.previousPage);

				}
			}
		} else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.TSM_UPDATE_FINISHED_INTENT")) {

			// Cleanup runs first, and a non-null description means failure. For example, code
			// "1234" with previousPage "cb" runs "cb(false,1234)". On success the next update is
			// scheduled and "cb(true,0)" runs.
			activity.cleanupNfc();
			Bundle param = intent.getExtras();
			String description = param.getString("payment_error_description");
			String code = param.getString("payment_error_exception_code");
			boolean updateSuccess = param.getBoolean("tsm_update_result");

			if (description != null) {
				activity.runJavascript(activity.previousPage
						+ "(false,"
						+ code + ")");
			} else {
				NfcUpdateService.scheduleNextUpdate(context);
				activity.runJavascript(activity.previousPage + "(true,0)");
			}

		} else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_MODIFIED")) {

			Bundle param = intent.getExtras();
			// getInt returns 0 when the key is missing, and 0 differs from -1, so only an explicit
			// -1 reaches the success branches.
			int retryCount = param.getInt("passcode_retry_count");
			String description = param.getString("payment_error_description");
			String code = param.getString("payment_error_exception_code");

			if (description != null) {
				NfcLifeCycleActivity.logger.debug("error code: " + code);

				// Codes starting with 1 go straight to the page. Any other code first shows an
				// alert with the code, then makes the same callback.
				if (code.startsWith("1")) {
					activity.runJavascript(
							activity.previousPage + "(false," + code + ")");
				} else {
					NfcDialogs.showAlertMessageDialog(activity,
							code);
					activity.runJavascript(
							activity.previousPage + "(false," + code + ")");
				}
			} else if (retryCount != -1) {
				activity.runJavascript(activity.previousPage + "(false,6001)");
			} else if (DeviceCheckStatus.FINISH_DEVICE_CARD_RENEWAL.name().equalsIgnoreCase(
					activity.lifeCycleState)) {
				// When lifeCycleState matches the FINISH_DEVICE_CARD_RENEWAL name, ignoring case,
				// success starts the background update instead of calling the page.
				activity.startBackgroundUpdate();
			} else {
				activity.runJavascript(activity.previousPage + "(true,0)");
			}

		} else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_OPTIONS_CONFIGURED")) {

			// This action is handled exactly like the passcode-modified action, branch for branch.
			Bundle param = intent.getExtras();
			int retryCount = param.getInt("passcode_retry_count");
			String description = param.getString("payment_error_description");
			String code = param.getString("payment_error_exception_code");

			if (description != null) {
				NfcLifeCycleActivity.logger.debug("error code: " + code);

				if (code.startsWith("1")) {
					activity.runJavascript(
							activity.previousPage + "(false," + code + ")");
				} else {
					NfcDialogs.showAlertMessageDialog(activity,
							code);
					activity.runJavascript(
							activity.previousPage + "(false," + code + ")");
				}
			} else if (retryCount != -1) {
				activity.runJavascript(activity.previousPage + "(false,6001)");
			} else if (DeviceCheckStatus.FINISH_DEVICE_CARD_RENEWAL.name().equalsIgnoreCase(
					activity.lifeCycleState)) {
				activity.startBackgroundUpdate();
			} else {
				activity.runJavascript(activity.previousPage + "(true,0)");
			}

		} else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_VERIFIED_INTENT")) {

			Bundle param = intent.getExtras();
			int retryCount = param.getInt("passcode_retry_count");
			String description = param.getString("payment_error_description");
			String code = param.getString("payment_error_exception_code");

			activity.cleanupNfc();

			if (description != null) {
				// Only codes not starting with 1 show the alert, and one shared callback follows
				// in both cases.
				if (!code.startsWith("1")) {
					NfcDialogs.showAlertMessageDialog(activity,
							code);
				}
				activity.runJavascript(
						activity.previousPage + "(false," + code + ")");
			} else if (retryCount != -1) {
				// Passcode error
				activity.runJavascript(
						activity.previousPage + "(false," + retryCount + ")");
			} else {
				// On success with a highValuePayment key, a long toast shows the configured
				// accepted text. retryCount is -1 here, so the page receives, for example,
				// "cb(true,-1)".
				if (activity.activityKey != null && activity.activityKey.indexOf("highValuePayment") >= 0) {
					Toast.makeText(activity, NfcConfigManager.getHighValuePinAccepted(context),
							Toast.LENGTH_LONG).show();
				}

				activity.runJavascript(activity.previousPage + "(true,"
						+ retryCount + ")");
			}
		} else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSOCDE_DEFAULT_ENQUIRY")) {

			Bundle param = intent.getExtras();
			boolean isDefault = param.getBoolean("is_passcode_default");
			String description = param.getString("payment_error_description");
			String code = param.getString("payment_error_exception_code");

			// On error only the alert is shown and no page callback runs; otherwise the page gets
			// the boolean, for example "cb(false)".
			if (description != null) {
				NfcDialogs.showAlertMessageDialog(activity,
						code);
			} else {
				activity.runJavascript(
						activity.previousPage + "(" + isDefault + ")");
			}
		} else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_ISSUER_UPDATE")) {

			// The progress dialog closes first. With an issuerUpdateWithPin key the result becomes
			// a contactUs page: "contactUs?" plus the error code, "contactUs?6004" when an update
			// is still required, or "contactUs?issuerUpdateSuccessful".
			NfcDialogs.dismissProgressDialog();

			Bundle param = intent.getExtras();
			boolean requireIssuerUpdate = param.getBoolean("is_require_vmg_issuer_update");
			String description = param.getString("payment_error_description");
			String code = param.getString("payment_error_exception_code");

			String url;
			if (activity.activityKey != null && activity.activityKey.indexOf("issuerUpdateWithPin") >= 0) {
				if (description != null) {
					url = NfcNavigator.getUrlForKey(context, "contactUs?" + code);
					activity.loadPage(url);
				} else if (requireIssuerUpdate) {
					url = NfcNavigator.getUrlForKey(context, "contactUs?6004");
					activity.loadPage(url);
				} else {
					url = NfcNavigator.getUrlForKey(context,
							"contactUs?issuerUpdateSuccessful");

					activity.loadPage(url);
				}

			} else {
				// Other keys report the same three outcomes to the page callback as (false,code),
				// (false,6004) or (true,0).
				if (description != null) {
					activity.runJavascript(
							activity.previousPage
							+ "(false," + code + ")");
				} else if (requireIssuerUpdate) {
					activity.runJavascript(activity.previousPage
							+ "(false,6004)");
				} else {
					activity.runJavascript(activity.previousPage
							+ "(true,0)");
				}
			}

		} else if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_COUNTER_RESET")) {

			// A counter reset ends with cleanup and navigation to the home key with true as the
			// third argument, and no page callback runs.
			activity.cleanupNfc();
			Bundle param = intent.getExtras();
			boolean resetThresholdReached = param.getBoolean("is_ctcnp_reset_threshold_reached");

			NfcNavigator.navigateToKey(activity, "home", true);
		}
	}

}
