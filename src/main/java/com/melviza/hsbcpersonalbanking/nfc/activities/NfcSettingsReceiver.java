/*
 * Turns broadcasts into web-page callbacks for the settings activity. A hook-API broadcast names a
 * request in "HookAPI" and carries the page's callback name and passcode fields. A few requests
 * are answered at once from the default card settings. Most show progress, store the callback in
 * activity.callbackJs and start an asynchronous wrapper task. Result broadcasts later clean up NFC
 * and either run that stored callback or show an alert. A hook must therefore come before its
 * result broadcast, and each new hook replaces the pending callback.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivarex.nfc.ese.json.NfcEseCardType;
import com.melviza.hsbcpersonalbanking.nfc.base.ErrorCodeMapper;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.ese.config.NfcEseConfigUtil;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcDefaultCardSettings;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;

class NfcSettingsReceiver extends BroadcastReceiver {
		final NfcSettingsActivity activity;

		NfcSettingsReceiver(final NfcSettingsActivity activity) {

			this.activity = activity;
		}

		@Override
		public void onReceive(final Context context, final Intent intent) {
			NfcSettingsActivity.logger.debug("Recieved {}", intent.getAction());

			// After the SE has been initialised, any reported error is shown as an alert keyed by
			// its error code rather than its description. The initial page is reloaded in either
			// case.
			if (intent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_INITED")) {
				activity.cleanupNfc();
				
				Bundle bundle = intent.getExtras();
				String errorDescription = bundle
						.getString("payment_error_description");
				String errorCode = bundle
						.getString("payment_error_exception_code");

				if (errorDescription != null) {
					NfcDialogs.showAlertMessageDialog(activity, errorCode);
				}
				
				activity.loadPage(activity.initialUrl);
			} else if (intent.getAction().equals(
					"com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API")) {

				// When the SE is not ready for the activity, every hook request is dropped and the
				// page's callback never runs.
				if (NfcDeviceUtils.isSeReadyForActivity(activity)) {
					Bundle bundle = intent.getExtras();
					String hookAPI = bundle.getString("HookAPI");

					NfcSettingsActivity.logger.debug("hookAPI {}", hookAPI);

					// This request is answered at once with a single boolean, for example
					// cb(true). On failure the exception is mapped to a code and shown as an
					// alert, and the callback is skipped.
					if (hookAPI.equals("isRequirePasscodeForPayment")) {
						activity.callbackJs = bundle
								.getString("callbackjs");
						try {
							NfcDefaultCardSettings ncds = NfcSeWrapper
									.getDefaultCardSettings(context);
							boolean requirePasscodeForPayment = ncds.isRequirePasscode();
							if (activity.callbackJs != null) {
								activity.runJavascript(activity.callbackJs
										+ "(" + requirePasscodeForPayment + ")");
							}

						} catch (Exception e) {
							String exceptionCode = ""
									+ ErrorCodeMapper.mapException(e);
							NfcSettingsActivity.logger.debug("Exception Code: [" + exceptionCode + "]");
							NfcDialogs.showAlertMessageDialog(activity,
									exceptionCode);
						}
					} else if (hookAPI
							.equals("modifyPasscodeForPayment")) {
						// Asynchronous hooks show progress first. The stored callback is run later
						// by one of the result branches below, which also clean up NFC.
						activity.showProgress();
						String oldPasscode = bundle
								.getString("current_passcode");
						String newPasscode = bundle
								.getString("new_passcode1");
						String retypeNewPasscode = bundle
								.getString("new_passcode2");
						activity.callbackJs = bundle
								.getString("callbackjs");

						// Both new-passcode entries go to the task as given, and this method does
						// not check that they match.
						NfcSeWrapper.executeModifyPaymentPasscodeTask(
								context, oldPasscode, newPasscode,
								retypeNewPasscode);
					} else if (hookAPI.equals("verifyPasscodeForPayment")) {
						activity.showProgress();
						String passcode = bundle
								.getString("current_passcode");
						activity.callbackJs = bundle
								.getString("callbackjs");

						NfcSeWrapper.executeVerifyPaymentPasscodeTask(
								context, passcode);
					} else if (hookAPI
							.equals("enablePasscodeForPayment")) {
						activity.showProgress();
						String passcode = bundle
								.getString("current_passcode");
						activity.callbackJs = bundle
								.getString("callbackjs");

						// The enable and disable hooks differ only in the boolean passed to the
						// same task.
						NfcSeWrapper.executeSetRequirePasscodeTask(
								context, true, passcode);
					} else if (hookAPI
							.equals("disablePasscodeForPayment")) {
						activity.showProgress();
						String passcode = bundle
								.getString("current_passcode");
						activity.callbackJs = bundle
								.getString("callbackjs");

						NfcSeWrapper.executeSetRequirePasscodeTask(
								context, false, passcode);

					} else if (hookAPI
							.equals("nfcConfigureSwipe")) {

						// Swipe configuration runs at once without progress. Boolean.parseBoolean
						// treats any swipeState other than "true" (case-insensitive), including
						// null, as false, which disables the listener.
						String jsHooksOnRightSwipe = bundle
								.getString("swipeToRightJs");
						String jsHooksOnLeftSwipe = bundle
								.getString("swipeToLeftJs");
						String enabledSwipeListener = bundle
								.getString("swipeState");

						activity.callbackJs = bundle
								.getString("callbackjs");

						activity.setGestureListener(
								Boolean.parseBoolean(enabledSwipeListener),
								jsHooksOnRightSwipe, jsHooksOnLeftSwipe);
					} else if (hookAPI
							.equals("nfcGetCardSensitiveInfo")) {
						activity.showProgress();
						String passcode = bundle
								.getString("current_passcode");

						activity.callbackJs = bundle
								.getString("callbackjs");

						NfcSeWrapper.executeGetSensitiveCardInfoTask(
								context, passcode);
					} else if (hookAPI
							.equals("nfcIsPasscodeBlocked")) {
						activity.showProgress();
						activity.callbackJs = bundle
								.getString("callbackjs");

						// The blocked-passcode check needs no passcode and only stores the
						// callback for the later enquiry result.
						NfcSeWrapper.executeCheckPasscodeBlockedTask(
								context);
					} else if (hookAPI
							.equals("nfcSetPaymentOptions")) {
						activity.showProgress();
						String passcode = bundle
								.getString("current_passcode");

						activity.callbackJs = bundle
								.getString("callbackjs");
						
						// Bundle.getBoolean returns false for a missing key, so absent flags turn
						// off both options.
						boolean requirePinForPayment = bundle.getBoolean("enablePasscodeForPayment");
						boolean enableAutoPayMode = bundle.getBoolean("enableAutoPayMode");

						NfcSeWrapper.executeSetPaymentOptionsTask(
								context, passcode, requirePinForPayment, enableAutoPayMode);
					} else if (hookAPI
							.equals("nfcGetPaymentOptions")) {
						// Answered at once as cb(passcodeRequired, inAppCard), for example
						// cb(true,false). Failures are shown as an alert.
						activity.callbackJs = bundle
								.getString("callbackjs");
						try {
							NfcDefaultCardSettings ncds = NfcSeWrapper
									.getDefaultCardSettings(context);
							boolean inAppCard = ncds.isDefaultCard();
							boolean passcodeRequired = ncds.isRequirePasscode();
							NfcSettingsActivity.logger.debug("@@ isDefaultCard? " + inAppCard);
							if (activity.callbackJs != null) {
								activity.runJavascript(activity.callbackJs
										+ "(" + passcodeRequired + "," + inAppCard + ")");
							}

						} catch (Exception e) {
							String exceptionCode = ""
									+ ErrorCodeMapper.mapException(e);
							NfcSettingsActivity.logger.debug("Exception Code: [" + exceptionCode + "]");
							NfcDialogs.showAlertMessageDialog(activity,
									exceptionCode);
						}
					}

				}

			} else if (intent
					.getAction()
					.equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_MODIFIED")) {
				
				Bundle bundle = intent.getExtras();
				String errorDescription = bundle
						.getString("payment_error_description");
				String errorCode = bundle
						.getString("payment_error_exception_code");

				// Bundle.getInt returns 0 for a missing key. Since 0 is not -1, a result without a
				// count is reported as a failure with zero retries left.
				int retryCount = bundle
						.getInt("passcode_retry_count");

				activity.cleanupNfc();

				// With an error description, codes starting with "1" go to the page unquoted as
				// cb(false,-1,code), and other codes raise an alert. Without one, a retry count of
				// -1 means success, cb(true,-1), and any other count is a failure carrying the
				// retries left, for example 2 gives cb(false,2).
				if (errorDescription != null) {
					if (errorCode.startsWith("1")) {
						activity.runJavascript(activity.callbackJs + "(false,"
								+ (-1) + "," + errorCode + ")");
					} else {
						NfcDialogs.showAlertMessageDialog(activity, errorCode);
					}
				} else if (retryCount != -1) {
					activity.runJavascript(activity.callbackJs + "(false,"
							+ retryCount + ")");
				} else {
					activity.runJavascript(activity.callbackJs + "(true,"
							+ retryCount + ")");
				}

			} else if (intent
					.getAction()
					.equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_VERIFIED_INTENT")) {
						
						Bundle bundle = intent.getExtras();
						String errorDescription = bundle
								.getString("payment_error_description");
						String errorCode = bundle
								.getString("payment_error_exception_code");

						int retryCount = bundle
								.getInt("passcode_retry_count");

						activity.cleanupNfc();

						// The verification result follows the same three-way rule as the
						// modified-passcode branch.
						if (errorDescription != null) {
							if (errorCode.startsWith("1")) {
								activity.runJavascript(activity.callbackJs + "(false,"
										+ (-1) + "," + errorCode + ")");
							} else {
								NfcDialogs.showAlertMessageDialog(activity, errorCode);
							}
						} else if (retryCount != -1) {
							activity.runJavascript(activity.callbackJs + "(false,"
									+ retryCount + ")");
						} else {
							activity.runJavascript(activity.callbackJs + "(true,"
									+ retryCount + ")");
						}

					}  else if (intent
					.getAction()
					.equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_CONFIGURED")) {
				Bundle bundle = intent.getExtras();
				int retryCount = bundle
						.getInt("passcode_retry_count");
				String errorDescription = bundle
						.getString("payment_error_description");
				String errorCode = bundle
						.getString("payment_error_exception_code");

				activity.cleanupNfc();

				// The configured-passcode result uses the same error, retry and success rule.
				if (errorDescription != null) {
					if (errorCode.startsWith("1")) {
						activity.runJavascript(activity.callbackJs + "(false,"
								+ (-1) + "," + errorCode + ")");
					} else {
						NfcDialogs.showAlertMessageDialog(activity, errorCode);
					}
				} else if (retryCount != -1) {
					activity.runJavascript(activity.callbackJs + "(false,"
							+ retryCount + ")");
				} else {
					activity.runJavascript(activity.callbackJs + "(true,"
							+ retryCount + ")");
				}

			} else if (intent
					.getAction()
					.equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_OPTIONS_CONFIGURED")) {
				Bundle bundle = intent.getExtras();
				int retryCount = bundle
						.getInt("passcode_retry_count");
				String errorDescription = bundle
						.getString("payment_error_description");
				String errorCode = bundle
						.getString("payment_error_exception_code");

				activity.cleanupNfc();

				// The payment-options result also uses the same rule, so the page receives
				// (success, retries[, code]).
				if (errorDescription != null) {
					if (errorCode.startsWith("1")) {
						activity.runJavascript(activity.callbackJs + "(false,"
								+ (-1) + "," + errorCode + ")");
					} else {
						NfcDialogs.showAlertMessageDialog(activity, errorCode);
					}
				} else if (retryCount != -1) {
					activity.runJavascript(activity.callbackJs + "(false,"
							+ retryCount + ")");
				} else {
					activity.runJavascript(activity.callbackJs + "(true,"
							+ retryCount + ")");
				}
			} else if (intent
					.getAction()
					.equals("com.brivarex.nfc.util.NfcConstants.GET_SENSITIVE_CARD_INFORMATION")) {
				Bundle bundle = intent.getExtras();
				int retryCount = bundle
						.getInt("passcode_retry_count");
				String errorDescription = bundle
						.getString("payment_error_description");
				String errorCode = bundle
						.getString("payment_error_exception_code");
				String cardNumber = bundle
						.getString("card_account_number");
				String expiryDate = bundle
						.getString("card_expiry_date");
				String productId = bundle
						.getString("card_product_id");

				activity.cleanupNfc();

				// Failure calls carry four empty strings after the retry count, so the page always
				// receives six arguments. On success the card type is resolved from productId to
				// obtain the description URL. The card number, expiry date, product id and
				// description are then passed as single-quoted strings.
				if (errorDescription != null) {
					if (errorCode.startsWith("1")) {
						activity.runJavascript(activity.callbackJs + "(false,"
								+ (-1) + ",'','','','')");
					} else {
						NfcDialogs.showAlertMessageDialog(activity, errorCode);
					}
				} else if (retryCount != -1) {
					activity.runJavascript(activity.callbackJs + "(false,"
							+ retryCount + ",'','','','')");
				} else {
					NfcEseCardType cardType = NfcEseConfigUtil.findCardType(productId);
					String cardImageUrl = NfcEseConfigUtil.getImageUrl(cardType);
					NfcSettingsActivity.logger.debug("@@@ Image URL: {}", cardImageUrl);
					
					String desc = NfcEseConfigUtil.getCardDescriptionUrl(activity, cardType);
					NfcSettingsActivity.logger.debug("@@@ Description: {}", desc);
					
					activity.runJavascript(activity.callbackJs + "(true,"
							+ retryCount + ",'" + cardNumber + "','" + expiryDate
							+ "','" + productId + "','" + desc
							+ "')");
				}
			} else if (intent
					.getAction()
					.equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSOCDE_BLOCKED_ENQUIRY_INTENT")) {
				Bundle bundle = intent.getExtras();
				boolean blocked = bundle
						.getBoolean("is_passcode_blocked");
				String errorDescription = bundle
						.getString("payment_error_description");
				String errorCode = bundle
						.getString("payment_error_exception_code");

				activity.cleanupNfc();

				// Unlike the other results, every error here raises an alert and no error code
				// reaches the page. Success passes only the blocked flag, for example cb(false).
				if (errorDescription != null) {
					NfcDialogs.showAlertMessageDialog(activity, errorCode);
				} else {
					activity.runJavascript(activity.callbackJs + "(" + blocked
							+ ")");
				}
			}
		}

	}
