/*
 * Builds and shows the NFC payment flow's modal dialogs, all through one static slot that
 * remembers the last dialog shown. Every show method first calls isDialogShowing and does nothing
 * while that dialog is still on screen, so a second request is dropped rather than queued. Each
 * dialog uses the Holo dialog theme and turns off back-button and outside-touch cancelling, so
 * only its buttons close it. Button behaviour lives in separate listener classes.
 * showProgressDialog and dismissProgressDialog put up and take down a loading dialog through the
 * same slot.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface.OnClickListener;
import android.os.Build;
import android.view.ContextThemeWrapper;

import org.slf4j.Logger;

import com.lannelor.mobilewalletapp.view.activity.LoadingDialogUtil;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.DeviceCheckStatus;

public class NfcDialogs {

	/**
	 * Last dialog shown by any method here. It stays set after dismissal, so isDialogShowing asks
	 * it whether it is showing rather than only checking for null. The slot is shared by every
	 * caller, so a dialog opened for one activity blocks new ones for another until it closes.
	 */
	private static AlertDialog dialog;

	/**
	 * Protected so that listeners in this package, such as DialogClickListener, log through the
	 * same logger.
	 */
	protected static final Logger LOG = new ClassLogger(NfcDialogs.class);

	/**
	 * Offers the NFC settings screen or closing, with the shutdown title and message; nothing is
	 * shown if a dialog from this class is already up.
	 */
	public static void showYesNoDialog(final Activity context) {
		if (!isDialogShowing()) {
			final Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog));
			dialogBuilder.setTitle(NfcConfigManager.getNfcShutdownTitle(context.getApplicationContext()));
			dialogBuilder.setMessage(NfcConfigManager.getNfcShutdown(context.getApplicationContext()));
			final OnClickListener dismmissListener = new SimpleDismissClickListener();
			final OnClickListener nfcSettingsListener = new NfcSettingsClickListener(context);
			// Below API level 15 the labels swap slots, but each listener stays paired with its
			// own label, so the settings label opens settings in either slot.
			if (Build.VERSION.SDK_INT >= 15) {
				dialogBuilder.setPositiveButton(NfcConfigManager.getButtonChangeNfcSettings(context.getApplicationContext()), nfcSettingsListener);
				dialogBuilder.setNegativeButton(NfcConfigManager.getButtonClose(context.getApplicationContext()), dismmissListener);
			} else { // Button orders are reversed below API level 15
				dialogBuilder.setPositiveButton(NfcConfigManager.getButtonClose(context.getApplicationContext()), dismmissListener);
				dialogBuilder.setNegativeButton(NfcConfigManager.getButtonChangeNfcSettings(context.getApplicationContext()), nfcSettingsListener);
			}
			final AlertDialog alert = dialogBuilder.create();
			alert.setCancelable(false);
			alert.setCanceledOnTouchOutside(false);
			alert.show();
			// Storing the dialog only after show is what makes the next show call skip while this
			// one is visible.
			dialog = alert;
		}
	}

	/**
	 * Dialog displaying status if missing software/module
	 *
	 * @param stage
	 */
	public static void showCallbackDialog(final Activity context, final DeviceCheckStatus stage) {
		// The stage is only passed to InstallNowClickListener; the title and message are the same
		// for every stage.
		if (!isDialogShowing()) {
			final Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_Holo_Dialog));
			dialogBuilder.setTitle(NfcConfigManager.getHeaderTitle(context.getApplicationContext()));
			dialogBuilder.setMessage(NfcConfigManager.getMissingSoftwareModule(context.getApplicationContext()));
			final OnClickListener noopListener = new NoopDismissClickListener();
			final OnClickListener downloadApkListener = new InstallNowClickListener(context, stage);
			if (Build.VERSION.SDK_INT >= 15) {
				dialogBuilder.setPositiveButton(NfcConfigManager.getButtonInstallNow(context.getApplicationContext()), downloadApkListener);
				dialogBuilder.setNegativeButton(NfcConfigManager.getButtonLater(context.getApplicationContext()), noopListener);
			} else { // Button orders are reversed below API level 15
				dialogBuilder.setPositiveButton(NfcConfigManager.getButtonLater(context.getApplicationContext()), noopListener);
				dialogBuilder.setNegativeButton(NfcConfigManager.getButtonInstallNow(context.getApplicationContext()), downloadApkListener);
			}
			final AlertDialog alert = dialogBuilder.create();
			alert.setCancelable(false);
			alert.setCanceledOnTouchOutside(false);
			alert.show();
			dialog = alert;
		}
	}

	/**
	 * Display payment error dialog for the given exception code
	 *
	 * @param exceptionCode
	 */
	public static void showErrorDialog(final Activity activity, final String exceptionCode) {
		// exceptionCode must be non-null because equals is called on it. Codes 3002 and 3004 go to
		// showBlockingDialog, and any other code, for example 1007, is put into the payment-failed
		// message.
		if (!isDialogShowing()) {

			// check if exception occurs for blocking purpose
			if (exceptionCode.equals("3002") || exceptionCode.equals("3004")) {
				// The outer isDialogShowing check has just passed, so showBlockingDialog's own
				// check passes as well and the blocking dialog appears.
				showBlockingDialog(activity);
			} else {
				final Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));
				dialogBuilder.setTitle(NfcConfigManager.getPaymentErrorTitle(activity.getApplicationContext()));
				// replaceFirst fills only the first %@ and reads the code as a regex replacement,
				// so the code must not contain $ or a backslash. With code 2005, a message "Failed
				// (%@)" becomes "Failed (2005)".
				dialogBuilder.setMessage(NfcConfigManager.getPaymentFailedOtherReason(activity.getApplicationContext()).replaceFirst("%@", exceptionCode));
				final OnClickListener dismmissListener = new PrefixGatedResetClickListener(exceptionCode);
				dialogBuilder.setPositiveButton(NfcConfigManager.getButtonOk(activity.getApplicationContext()), dismmissListener);
				final AlertDialog alert = dialogBuilder.create();
				alert.setCancelable(false);
				alert.setCanceledOnTouchOutside(false);
				alert.show();
				dialog = alert;
			}
		}
	}

	/**
	 * Header and content come from the caller rather than NfcConfigManager. Only the OK label's
	 * listener receives callbackJs, and it stays with the OK label on either side of the API 15
	 * swap.
	 */
	public static void showCallbackConfirmDialog(final Activity activity, final String headerText, final String contentText, final String callbackJs) {
		if (!isDialogShowing()) {
			final Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));
			dialogBuilder.setTitle(headerText);
			dialogBuilder.setMessage(contentText);

			final OnClickListener noopListener = new CancelClickListener();
			final OnClickListener callbackListener = new NfcActivityOkClickListener(activity, callbackJs);
			if (Build.VERSION.SDK_INT >= 15) {
				dialogBuilder.setPositiveButton(NfcConfigManager.getButtonOk(activity.getApplicationContext()), callbackListener);
				dialogBuilder.setNegativeButton(NfcConfigManager.getButtonCancel(activity.getApplicationContext()), noopListener);
			} else { // Button orders are reversed below API level 15
				dialogBuilder.setPositiveButton(NfcConfigManager.getButtonCancel(activity.getApplicationContext()), noopListener);
				dialogBuilder.setNegativeButton(NfcConfigManager.getButtonOk(activity.getApplicationContext()), callbackListener);
			}
			final AlertDialog alert = dialogBuilder.create();
			alert.setCancelable(false);
			alert.setCanceledOnTouchOutside(false);
			alert.show();
			dialog = alert;
		}
	}

	public static void showReplacedMessageDialog(final Activity activity, final String cardBrand, final String accountNumber,
			final boolean isPasscodeRequiredForPayment, final boolean isPaymentPasscodeVerified) {
		if (!isDialogShowing()) {
			final Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));
			dialogBuilder.setTitle(NfcConfigManager.getPaymentSentTitle(activity.getApplicationContext()));
			// The first %@ is filled with cardBrand and the next with accountNumber.
			// quoteReplacement makes $ and backslashes literal. For "Paid with %@ card %@" with
			// Gold and 1234, the message reads "Paid with Gold card 1234".
			dialogBuilder.setMessage(NfcConfigManager.getPaymentCompleted(activity.getApplicationContext()).replaceFirst("%@", java.util.regex.Matcher.quoteReplacement(cardBrand))
					.replaceFirst("%@", java.util.regex.Matcher.quoteReplacement(accountNumber)));

			// On OK, DialogClickListener dismisses the dialog and calls checkCounterReset with
			// isPasscodeRequiredForPayment, so the activity must implement NfcActivityCallbacks.
			final OnClickListener okListener = new DialogClickListener(activity, isPasscodeRequiredForPayment);
			dialogBuilder.setPositiveButton(NfcConfigManager.getButtonOk(activity.getApplicationContext()), okListener);
			final AlertDialog alert = dialogBuilder.create();
			alert.setCancelable(false);
			alert.setCanceledOnTouchOutside(false);
			alert.show();
			dialog = alert;
		}
	}

	/**
	 * Shows the fixed payment-failed message; its single OK button goes to
	 * ActivityFlagClickListener with isPasscodeRequiredForPayment.
	 */
	public static void showPasscodeDialog(final Activity activity, final boolean isPasscodeRequiredForPayment, final boolean isPaymentPasscodeVerified) {
		if (!isDialogShowing()) {
			final Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));
			dialogBuilder.setTitle(NfcConfigManager.getPaymentErrorTitle(activity.getApplicationContext()));
			dialogBuilder.setMessage(NfcConfigManager.getPaymentFailed(activity.getApplicationContext()));

			final OnClickListener okListener = new ActivityFlagClickListener(activity, isPasscodeRequiredForPayment);
			dialogBuilder.setPositiveButton(NfcConfigManager.getButtonOk(activity.getApplicationContext()), okListener);
			final AlertDialog alert = dialogBuilder.create();
			alert.setCancelable(false);
			alert.setCanceledOnTouchOutside(false);
			alert.show();
			dialog = alert;
		}
	}

	/**
	 * Returns false when nothing has been shown yet, and otherwise the stored dialog's isShowing,
	 * so a dismissed dialog no longer blocks new ones. Both outcomes are logged.
	 */
	public static boolean isDialogShowing() {
		boolean isDialogShowing = true;
		if (dialog == null) {
			LOG.debug("alert dialog is null");
			isDialogShowing = false;
		} else {
			isDialogShowing = dialog.isShowing();
		}
		LOG.debug("alert dialog is shown? " + isDialogShowing);
		return isDialogShowing;
	}

	/**
	 * Dismisses the stored dialog only when it is the LoadingDialogUtil set by showProgressDialog,
	 * so an ordinary alert in the slot is left open. The reference stays, and isDialogShowing then
	 * reports false through isShowing.
	 */
	public static void dismissProgressDialog() {
		LOG.debug("Dismiss custom progress dialog");
		if ((dialog != null) && (dialog instanceof LoadingDialogUtil)) {
			dialog.dismiss();
		}
	}

	/**
	 * For the invalid SE route message, WalletManagerClickListener sits under the
	 * change-NFC-settings label and DismissClickListener under close, paired the same way on both
	 * sides of the API 15 swap.
	 */
	public static void showRetryDialog(final Activity activity) {
		if (!isDialogShowing()) {
			final Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));
			dialogBuilder.setTitle(NfcConfigManager.getHeaderTitle(activity.getApplicationContext()));
			dialogBuilder.setMessage(NfcConfigManager.getNfcSeRouteInvalid(activity.getApplicationContext()));
			final OnClickListener dismmissListener = new DismissClickListener();
			final OnClickListener walletManagerListener = new WalletManagerClickListener(activity);
			if (Build.VERSION.SDK_INT >= 15) {
				dialogBuilder.setPositiveButton(NfcConfigManager.getButtonChangeNfcSettings(activity.getApplicationContext()), walletManagerListener);
				dialogBuilder.setNegativeButton(NfcConfigManager.getButtonClose(activity.getApplicationContext()), dismmissListener);
			} else { // Button orders are reversed below API level 15
				dialogBuilder.setPositiveButton(NfcConfigManager.getButtonClose(activity.getApplicationContext()), dismmissListener);
				dialogBuilder.setNegativeButton(NfcConfigManager.getButtonChangeNfcSettings(activity.getApplicationContext()), walletManagerListener);
			}
			final AlertDialog alert = dialogBuilder.create();
			alert.setCancelable(false);
			alert.setCanceledOnTouchOutside(false);
			alert.show();
			dialog = alert;
		}
	}

	/**
	 * Routes codes the same way as showErrorDialog, with 3002 and 3004 going to
	 * showBlockingDialog. Other codes fill the generic retry message under the header title and
	 * use PrefixGatedResetAltClickListener. exceptionCode must be non-null.
	 */
	public static void showAlertMessageDialog(final Activity activity, final String exceptionCode) {
		if (!isDialogShowing()) {

			// check if exception occurs for blocking purpose
			if (exceptionCode.equals("3002") || exceptionCode.equals("3004")) {
				showBlockingDialog(activity);
			} else {

				final Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));
				dialogBuilder.setTitle(NfcConfigManager.getHeaderTitle(activity.getApplicationContext()));
				dialogBuilder.setMessage(NfcConfigManager.getGenericExceptionRetry(activity.getApplicationContext()).replaceFirst("%@", exceptionCode));
				final OnClickListener dismmissListener = new PrefixGatedResetAltClickListener(exceptionCode);
				dialogBuilder.setPositiveButton(NfcConfigManager.getButtonOk(activity.getApplicationContext()), dismmissListener);
				final AlertDialog alert = dialogBuilder.create();
				alert.setCancelable(false);
				alert.setCanceledOnTouchOutside(false);
				alert.show();
				dialog = alert;
			}
		}
	}

	/**
	 * Same payment-failed dialog as showPasscodeDialog, but its OK goes to
	 * ActivityFlagRetryClickListener with isAuthenticated.
	 */
	public static void showPasscodeRetryDialog(final Activity activity, final boolean isAuthenticated, final boolean isTriggeredBySwipeEvent) {
		if (!isDialogShowing()) {
			final Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));
			dialogBuilder.setTitle(NfcConfigManager.getPaymentErrorTitle(activity.getApplicationContext()));
			dialogBuilder.setMessage(NfcConfigManager.getPaymentFailed(activity.getApplicationContext()));

			final OnClickListener retryListener = new ActivityFlagRetryClickListener(activity, isAuthenticated);
			dialogBuilder.setPositiveButton(NfcConfigManager.getButtonOk(activity.getApplicationContext()), retryListener);
			final AlertDialog alert = dialogBuilder.create();
			alert.setCancelable(false);
			alert.setCanceledOnTouchOutside(false);
			alert.show();
			dialog = alert;
		}
	}

	/**
	 * Has a single button and cannot be cancelled, so the only way to leave it is through
	 * NfcSettingsAfterResetClickListener. Its texts are looked up with the activity itself rather
	 * than its application context.
	 */
	public static void showBlockingDialog(final Activity activity) {
		if (!isDialogShowing()) {
			final Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));
			dialogBuilder.setTitle(NfcConfigManager.getHeaderTitle(activity));
			dialogBuilder.setMessage(NfcConfigManager.getNfcNeedRestart(activity));

			final OnClickListener dismmissListener = new NfcSettingsAfterResetClickListener(activity);
			dialogBuilder.setPositiveButton(NfcConfigManager.getButtonChangeNfcSettings(activity), dismmissListener);
			final AlertDialog alert = dialogBuilder.create();
			alert.setCancelable(false);
			alert.setCanceledOnTouchOutside(false);
			alert.show();
			dialog = alert;
		}
	}

	/**
	 * Shows any caller text under the header title with one OK button; NfcPaymentReceiver uses it
	 * for its fixed PIN messages.
	 */
	public static void showMessageDialog(final Activity activity, final String message) {
		if (!isDialogShowing()) {
			final Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Dialog));
			dialogBuilder.setTitle(NfcConfigManager.getHeaderTitle(activity.getApplicationContext()));
			final OnClickListener closeListener = new CloseDialogClickListener();
			dialogBuilder.setMessage(message);
			dialogBuilder.setPositiveButton(NfcConfigManager.getButtonOk(activity.getApplicationContext()), closeListener);

			final AlertDialog alert = dialogBuilder.create();
			alert.setCancelable(false);
			alert.setCanceledOnTouchOutside(false);
			alert.show();
			dialog = alert;
		}
	}

	/**
	 * dismissProgressDialog looks for the LoadingDialogUtil built here. It is indeterminate, so it
	 * shows activity without a progress value. While it is up, every other show method here is
	 * skipped, so it must be dismissed before the next dialog can appear.
	 */
	public static void showProgressDialog(final Activity context, final String message) {
		if (!isDialogShowing()) {
			final LoadingDialogUtil progressDialog = new LoadingDialogUtil(context, message);
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setIndeterminate(true);
			progressDialog.show();
			dialog = progressDialog;
		}
	}

}
