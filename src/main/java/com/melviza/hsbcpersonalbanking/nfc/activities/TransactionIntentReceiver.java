/*
 * Routes NFC payment broadcasts to an NfcTransactionActivity by action: SE init, hook calls from
 * the page, passcode results, transaction readiness, payment attempt results, counter reset, and
 * the start and finish of background updates. Hook calls store JavaScript callback names in the
 * activity's fields. Later broadcasts call those names through runJavascript, so the hook that
 * sets a callback must arrive before any result that uses it. Activity flags carry state across
 * broadcasts, notably isNfcInitSkipped, which is set when a transaction is ready and cleared by
 * the next payment attempt result. Most failures are mapped to an error code shown in an alert.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.melviza.hsbcpersonalbanking.nfc.base.ErrorCodeMapper;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcNavigator;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.CardLifeCycleCheckTask;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.DeviceCheckStatus;
import com.melviza.hsbcpersonalbanking.nfc.service.TsmBackgroundNotification;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcDefaultCardSettings;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;

class TransactionIntentReceiver extends BroadcastReceiver {

  final NfcTransactionActivity activity;

  TransactionIntentReceiver(NfcTransactionActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent paramIntent) {
    NfcTransactionActivity.logger.debug("Recieved {}", paramIntent.getAction());

    // Broadcasts are acted on only while isActivityActive() returns false; when it returns true,
    // every action is ignored after the log line.
    if (activity.isActivityActive()) {
      return;
    }

    // SE init result: an error description means init failed, and the alert shows the error code.
    // Otherwise the payment restarts, unless the card lifecycle check ended as not persoed, card
    // blocked or card deleted.
    if (paramIntent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_INITED")) {
      Bundle b = paramIntent.getExtras();
      String errDesc = b.getString("payment_error_description");
      String errCode = b.getString("payment_error_exception_code");
      if (errDesc != null) {
        // reinit SE error
        NfcDialogs.showAlertMessageDialog(activity, errCode);
      } else {
        DeviceCheckStatus status = CardLifeCycleCheckTask.getCheckStatus();
        if (status != DeviceCheckStatus.FINISH_DEVICE_NOT_PERSOED
            && status != DeviceCheckStatus.FINISH_DEVICE_CARD_BLOCKED
            && status != DeviceCheckStatus.FINISH_DEVICE_CARD_DELETED) {
          activity.restartPayment();
        }
      }
    } else if (paramIntent.getAction().equals("com.brivarex.nfc.util.NfcConstants.PAYMENT_HOOK_API")) {

      final Bundle b = paramIntent.getExtras();

      // The HookAPI extra names the call. An unrecognised name matches no branch below and nothing
      // happens.
      final String hookApi = b.getString("HookAPI");
      NfcTransactionActivity.logger.debug("hookAPI {}", hookApi);

      if (hookApi.equals("readyToPay")) {
        final Bundle bb = paramIntent.getExtras();

        // Stores the three callback names that the transaction-ready and payment-attempt branches
        // call later. The antenaControl extra is kept in jsBackPressedCallback, which those
        // branches call with 30.
        activity.jsSetupCallback = bb.getString("lasttxdatajs");
        activity.jsCardInfoCallback = bb.getString("countdownjs");
        activity.jsBackPressedCallback = bb.getString("antenaControl");

        NfcTransactionActivity.logger.debug("js_last_tx_detail = " + activity.jsSetupCallback);
        NfcTransactionActivity.logger.debug("js_start_countdown = " + activity.jsCardInfoCallback);
        NfcTransactionActivity.logger.debug("js_antennae_control = " + activity.jsBackPressedCallback);

        // When the SE is not ready, only the back-pressed callback runs, with 30, and no payment
        // setup is tried.
        if (!NfcDeviceUtils.isSeReadyForActivity(activity)) {
          activity.runJavascript(activity.jsBackPressedCallback + "(30)");
        } else {
          activity.cleanupNfc();

          try {
            NfcDefaultCardSettings settings =
                NfcSeWrapper.getDefaultCardSettings(activity.getApplicationContext());

            // Mind the local names: isDefaultCard holds isVmpaEnabled() and isDefaultWallet holds
            // isDefaultCard(). The branches below test these locals.
            boolean isDefaultCard = settings.isVmpaEnabled();

            NfcTransactionActivity.logger.debug("@@ isDefaultCard? " + isDefaultCard);
            boolean isDefaultWallet = settings.isDefaultCard();
            NfcTransactionActivity.logger.debug("@@ isDefaultWallet? " + isDefaultWallet);
            // With Vmpa disabled the owner task runs. With Vmpa enabled but isDefaultCard() false,
            // wallet management opens. With both true, the same owner task runs, so only the
            // middle case differs.
            if (!isDefaultCard) {
              NfcSeWrapper.executeOwnerTask(context.getApplicationContext(),
                  NfcTransactionActivity.class.getName());
            } else if (!isDefaultWallet) {
              // While isPasscodePromptShown stays set, a later readyToPay that reaches this case
              // presses back instead of opening wallet management again.
              if (activity.isPasscodePromptShown) {
                activity.onBackPressed();
              } else {
                // open the wallet management screen only once
                activity.isPasscodePromptShown = true;
                NfcNavigator.openActivityForKey(activity, "walletManagement");
              }
            } else {
              NfcSeWrapper.executeOwnerTask(context.getApplicationContext(), NfcTransactionActivity.class.getName());
            }
          } catch (Exception ex) {
            // String concatenation turns the mapped code into text for the log and the alert. The
            // other catches that show an alert map errors the same way.
            String errCode = "" + ErrorCodeMapper.mapException(ex);
            NfcTransactionActivity.logger.debug("Exception Code: [" + errCode + "]");
            NfcDialogs.showAlertMessageDialog(activity, errCode);
          }
        }
      } else if (hookApi.equals("verifyPasscodeForPayment")) {

        // Passcode checks run only when the SE is ready; otherwise the hook is ignored and no
        // callback is stored. The callbackjs name is kept where the passcode-verified branch reads
        // it to report the outcome.
        if (NfcDeviceUtils.isSeReadyForActivity(activity)) {
          activity.cleanupNfc();

          final String passcode = b.getString("current_passcode");
          activity.jsPasscodeRequiredCallback = b.getString("callbackjs");
          NfcSeWrapper.executeVerifyPaymentPasscodeTask(context, passcode);
        }
      } else if (hookApi.equals("verifyPasscodeForCounterReset")) {

        // Same flow as the payment passcode check, but it starts the counter-reset verification
        // task. Both hooks share jsPasscodeRequiredCallback, so the most recent hook's callback
        // gets the result.
        if (NfcDeviceUtils.isSeReadyForActivity(activity)) {
          activity.cleanupNfc();

          final String passcode = b.getString("current_passcode");
          activity.jsPasscodeRequiredCallback = b.getString("callbackjs");
          NfcSeWrapper.executeVerifyCounterResetPasscodeTask(context, passcode);
        }
      } else if (hookApi.equals("nfcConfigureSwipe")) {
        // swipeToRightJs is passed as the left-swipe script and swipeToLeftJs as the right-swipe
        // one, in the order setGestureListener takes them.
        final String leftSwipeJs = b.getString("swipeToRightJs");
        final String rightSwipeJs = b.getString("swipeToLeftJs");
        final String shouldSwipe = b.getString("swipeState");

        activity.jsSwipeCallback = b.getString("callbackjs");

        // Boolean.parseBoolean gives true only for "true" in any letter case. A missing swipeState
        // (null) or any other text turns swiping off.
        activity.setGestureListener(Boolean.parseBoolean(shouldSwipe), leftSwipeJs, rightSwipeJs);
      } else if (hookApi.equals("nfcGetDefaultCardSettings")) {
        // Stores the payment callback plus the velocity-check, high-value, counter-reset and
        // next-transaction callbacks. The high-value one goes into jsResetCallback, which the
        // REQUIRES_CONSUMER_DEVICE_CVM result calls later.
        activity.jsPaymentCallback = b.getString("callbackjs");

        activity.jsVelocityCheckCallback =
            b.getString("velocityCheckJs");
        NfcTransactionActivity.logger.debug("@@@ js_velocity_check: " + activity.jsVelocityCheckCallback);

        activity.jsResetCallback =
            b.getString("highValuePaymentJs");
        NfcTransactionActivity.logger.debug("@@@ js_high_value_payment: " + activity.jsResetCallback);

        activity.jsCounterResetCallback =
            b.getString("counterResetWithPinJs");
        NfcTransactionActivity.logger.debug("@@@ js_counter_reset_with_pin: " + activity.jsCounterResetCallback);

        activity.jsPrepareNextTxCallback =
            b.getString("prepareNextTxJs");
        NfcTransactionActivity.logger.debug("@@@ js_prepare_next_tx: " + activity.jsPrepareNextTxCallback);

        // Clears the three PIN flags, so a high-value state left from an earlier payment cannot
        // trigger the accepted toast on the next passcode success.
        activity.isCounterResetPinPrompted = false;
        activity.isVelocityCheckPinPrompted = false;
        activity.isHighValueTransactionTriggered = false;

        try {
          NfcDefaultCardSettings settings = NfcSeWrapper
              .getDefaultCardSettings(context);
          boolean requirePasscode = settings.isRequirePasscode();
          // productId is filled from getAccountNumber() and maskedAccountNumber from
          // getProductId(). The script receives them in that order, as its second and third
          // arguments.
          String productId = settings.getAccountNumber();
          String maskedAccountNumber = settings.getProductId();
          boolean isThresReachedTriggerCtcnpReset = settings.isIssuerUpdateRequired();
          boolean isDefaultCard = settings.isVmpaEnabled();

          NfcTransactionActivity.logger.debug("@@@ passcode required for payment? " + requirePasscode);
          NfcTransactionActivity.logger.debug("@@@ card product type? " + productId);
          NfcTransactionActivity.logger.debug("@@@ masked card account number? " + maskedAccountNumber);
          NfcTransactionActivity.logger.debug("@@@ CTCNP Reset Threhold Reached? " + isThresReachedTriggerCtcnpReset);
          NfcTransactionActivity.logger.debug("@@@ isDefaultCard? " + isDefaultCard);

          // Builds a call such as cb(true,'A','B',false): the passcode requirement, the two
          // settings strings in single quotes, then the Vmpa flag.
          activity.runJavascript(activity.jsPaymentCallback + "(" + requirePasscode + ",'" + productId
              + "'," + "'" + maskedAccountNumber + "',"
              + isDefaultCard + ")");
        } catch (Exception ex) {
          String errCode = "" + ErrorCodeMapper.mapException(ex);
          NfcTransactionActivity.logger.debug("Exception Code: [" + errCode + "]");
          NfcDialogs.showAlertMessageDialog(activity, errCode);
        }

      } else if (hookApi.equals("nfcCounterReset")) {
        activity.startBackgroundUpdate();
      }
    } else if (paramIntent.getAction().equals(
        "com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_VERIFIED_INTENT")) {
      final Bundle b = paramIntent.getExtras();

      // Bundle.getInt returns 0 when passcode_retry_count is absent, which leads to the retry
      // branch below. Only -1 means the passcode was accepted.
      final int retryCount = b.getInt("passcode_retry_count");
      final String errDesc = b.getString("payment_error_description");
      final String errCode =
          b.getString("payment_error_exception_code");

      activity.cleanupNfc();

      // An error description means verification itself failed. The alert is skipped for codes
      // starting with "1", and then nothing is reported at all.
      if (errDesc != null) {
        if (!errCode.startsWith("1")) {
          NfcDialogs.showAlertMessageDialog(activity, errCode);
        }
      } else {
        // Example: a retry count of 2 runs cb(false,2) on jsPasscodeRequiredCallback. A count of
        // -1 clears the PIN flags and runs cb(true,-1).
        if (retryCount != -1) {
          // passcode retry
          activity.runJavascript(activity.jsPasscodeRequiredCallback + "(false," + retryCount
              + ")");
        } else {
          // The toast reads the high-value flag before the lines below clear it; clearing it first
          // would always suppress the message.
          if (activity.isHighValueTransactionTriggered) {
            Toast.makeText(activity, NfcConfigManager.getHighValuePinAccepted(context),
                Toast.LENGTH_LONG).show();
          }
          // passcode verified
          activity.isCounterResetPinPrompted = false;
          activity.isVelocityCheckPinPrompted = false;
          activity.isHighValueTransactionTriggered = false;
          activity.runJavascript(activity.jsPasscodeRequiredCallback + "(true," + retryCount + ")");
        }
      }
    } else if (paramIntent.getAction().equals(
        "com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_TX_READY")) {

      final Bundle b = paramIntent.getExtras();

      final String currency = b.getString("tx_currency");
      final String amount = b.getString("tx_amount");
      final String date = b.getString("tx_date");
      // getBoolean defaults to false, so a missing payment_can_start with no error description
      // does nothing beyond cleanupNfc.
      final boolean canStart = b.getBoolean("payment_can_start");

      activity.cleanupNfc();

      final String errDesc = b.getString("payment_error_description");
      final String errCode =
          b.getString("payment_error_exception_code");

      if (errDesc != null) {
        // payment cannot be started (caused by exception)
        NfcDialogs.showAlertMessageDialog(activity, errCode);
      } else if (canStart) {
        // payment can be started
        activity.runJavascript(activity.jsSetupCallback + "('" + currency + "','" + amount
            + "','" + date + "')");
        // The setup callback has just received the transaction as cb('currency','amount','date');
        // the card-info callback now gets 30.
        activity.runJavascript(activity.jsCardInfoCallback + "(30)");

        try {
          NfcDefaultCardSettings settings = NfcSeWrapper
              .getDefaultCardSettings(activity.getApplicationContext());
          boolean isDefaultCard = settings.isVmpaEnabled();
          NfcTransactionActivity.logger.debug("@@ isDefaultCard? " + isDefaultCard);
          boolean isDefaultWallet = settings.isDefaultCard();
          NfcTransactionActivity.logger.debug("@@ isDefaultWallet? " + isDefaultWallet);
          // The SE is released only when both the Vmpa flag and isDefaultCard() are true.
          if (isDefaultCard && isDefaultWallet) {
            NfcSeWrapper.releaseSe();
          }
          // Marks that a payment attempt is awaited, as the log's isAwaitingPaymentAttempt label
          // shows. It is set only when settings were read without an exception. The
          // background-update branches below check it.
          activity.isNfcInitSkipped = true;
        } catch (Exception ex) {
          String errCode2 = "" + ErrorCodeMapper.mapException(ex);
          NfcTransactionActivity.logger.debug("Exception Code: [" + errCode2 + "]");
          NfcDialogs.showAlertMessageDialog(activity, errCode2);
        }
      }
    } else if (paramIntent.getAction().equals(
        "com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK")) {
      // A payment attempt result ends the wait, so the flag is cleared first, even if reading
      // settings then fails.
      activity.isNfcInitSkipped = false;
      activity.cleanupNfc();

      final Bundle b = paramIntent.getExtras();
      final String paymentAttemptResult =
          b.getString("payment_attempt_result");
      NfcTransactionActivity.logger.debug("payment attmpet result {}", paymentAttemptResult);

      NfcDefaultCardSettings settings;
      boolean isDefaultCard;
      boolean isDefaultWallet;

      // Settings are read before the result is examined. If that read throws, the alert shows and
      // no result branch runs, not even the vibration or the back-pressed callback.
      try {
        settings = NfcSeWrapper.getDefaultCardSettings(activity
            .getApplicationContext());

        isDefaultCard = settings.isVmpaEnabled();
        NfcTransactionActivity.logger.debug("@@ isDefaultCard? " + isDefaultCard);
        isDefaultWallet = settings.isDefaultCard();
        NfcTransactionActivity.logger.debug("@@ isDefaultWallet? " + isDefaultWallet);

      } catch (Exception ex) {
        String errCode = "" + ErrorCodeMapper.mapException(ex);
        NfcTransactionActivity.logger.debug("Exception Code: [" + errCode + "]");
        NfcDialogs.showAlertMessageDialog(activity, errCode);
        return;
      }

      // Results are matched exactly. TIMEOUT and any unlisted value leave only the cleanup and the
      // flag reset above.
      if (paymentAttemptResult.equals("TIMEOUT")) {
        // nothing to do on timeout
      } else if (paymentAttemptResult.equals("DECLINED_OFFLINE")) {
        // vibrate2 with 1000 runs for DECLINED_OFFLINE, NOT_INITED, COMPLETED, ERROR and
        // REQUIRES_CONSUMER_DEVICE_CVM, but not for EXECUTED or CANCELLED.
        NfcDeviceUtils.vibrate2(context, 1000);
        activity.runJavascript(activity.jsBackPressedCallback + "(30)");

        boolean isRequireVmgCounterReset =
            b.getBoolean("is_require_vmg_counter_reset");
        boolean isThresReachedTriggerCtcnpReset = b.getBoolean("is_ctcnp_reset_threshold_reached");
        // DECLINED_OFFLINE shows the passcode dialog and NOT_INITED the passcode retry dialog.
        // Each gets false and the CTCNP threshold flag from the extras.
        NfcDialogs.showPasscodeDialog(activity, false, isThresReachedTriggerCtcnpReset);
      } else if (paymentAttemptResult.equals("NOT_INITED")) {
        NfcDeviceUtils.vibrate2(context, 1000);
        activity.runJavascript(activity.jsBackPressedCallback + "(30)");

        boolean isRequireVmgCounterReset =
            b.getBoolean("is_require_vmg_counter_reset");
        boolean isThresReachedTriggerCtcnpReset = b.getBoolean("is_ctcnp_reset_threshold_reached");
        NfcDialogs.showPasscodeRetryDialog(activity, false, isThresReachedTriggerCtcnpReset);
      } else if (paymentAttemptResult.equals("EXECUTED")) {
        activity.runJavascript(activity.jsBackPressedCallback + "(30)");
        // EXECUTED clears the transaction display by passing three empty strings to the setup
        // callback, then shows a progress dialog with the move-away message.
        activity.runJavascript(activity.jsSetupCallback + "('','','')");

        NfcDialogs.showProgressDialog(activity,
            NfcConfigManager.getMoveDeviceAwayFromPos(context));
      } else if (paymentAttemptResult.equals("COMPLETED")) {
        NfcDeviceUtils.vibrate2(context, 1000);
        activity.runJavascript(activity.jsBackPressedCallback + "(30)");
        final String currency = b.getString("tx_currency");
        final String amount = b.getString("tx_amount");
        final String date = b.getString("tx_date");
        boolean isThresReachedTriggerVmgCounterReset =
            b.getBoolean("is_require_vmg_counter_reset");
        boolean isThresReachedTriggerCtcnpReset =
            b.getBoolean("is_ctcnp_reset_threshold_reached");

        activity.runJavascript(activity.jsSetupCallback + "('" + currency + "','"
            + amount + "','" + date + "')");

        // With both the Vmpa flag and isDefaultCard() true, the activity checks for a counter
        // reset. Otherwise a replaced-message dialog gets the currency, the amount and both
        // threshold flags.
        if (isDefaultCard && isDefaultWallet) {
          activity.checkCounterReset(isThresReachedTriggerVmgCounterReset);
        } else {
          NfcDialogs.showReplacedMessageDialog(activity, currency, amount,
              isThresReachedTriggerVmgCounterReset, isThresReachedTriggerCtcnpReset);
        }
      } else if (paymentAttemptResult.equals("ERROR")) {
        NfcDeviceUtils.vibrate2(context, 1000);
        activity.runJavascript(activity.jsBackPressedCallback + "(30)");
        final String errDesc = b.getString("payment_error_description");
        final String errCode =
            b.getString("payment_error_exception_code");
        // ERROR shows the error dialog with the exception code from the extras.
        NfcDialogs.showErrorDialog(activity, errCode);
      } else if (paymentAttemptResult.equals("CANCELLED")) {
        // CANCELLED only runs the back-pressed callback.
        activity.runJavascript(activity.jsBackPressedCallback + "(30)");
      }

      else if (paymentAttemptResult.equals("REQUIRES_CONSUMER_DEVICE_CVM")) {
        NfcDeviceUtils.vibrate2(context, 1000);
        activity.runJavascript(activity.jsBackPressedCallback + "(30)");
        // PASSCODE is required to do high value payment
        activity.isHighValueTransactionTriggered = true;
        NfcTransactionActivity.logger.debug("@@ js_high_value_payment: " + activity.jsResetCallback);
        activity.runJavascript(activity.jsResetCallback + "()");
      }

    } else if (paramIntent.getAction().equals(
        "com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_COUNTER_RESET")) {
      activity.cleanupNfc();
      final Bundle b = paramIntent.getExtras();
      boolean isThresReachedTriggerCtcnpReset = b.getBoolean("is_ctcnp_reset_threshold_reached");
      // A VMG counter reset broadcast always calls checkCounterReset with false.
      activity.checkCounterReset(false);
    } else if (paramIntent.getAction().equals("com.brivarex.util.NfcConstants.TSM_BACKGROUND_UPDATE_STARTED_INTENT")) {
      // While the activity reports being in the background, no dialog or notification is created
      // here.
      if (activity.isInBackground()) {
        NfcTransactionActivity.logger.debug("skip creating background polling notification");
      } else {
        NfcTransactionActivity.logger.debug("@@@ isAwaitingPaymentAttempt? " + activity.isNfcInitSkipped);
        // Only while a payment attempt is awaited: the back-pressed callback runs with 30, a
        // progress dialog shows the header title and the update-in-progress text on two lines, and
        // the background notification appears.
        if (activity.isNfcInitSkipped) {
          activity.runJavascript(activity.jsBackPressedCallback + "(30)");
          NfcDialogs.showProgressDialog(activity,
              NfcConfigManager.getHeaderTitle(activity) +
                  "\n" + NfcConfigManager.getPaymentServiceUpdateInProgress(activity));
          // currently waiting for payment attempt
          TsmBackgroundNotification.showNotification(context);
        }
      }

    } else if (paramIntent.getAction().equals("com.brivarex.nfc.util.NfcConstants.TSM_BACKGROUND_UPDATE_FINISHED_INTENT")) {
      try {
        // The notification is hidden and the progress dialog dismissed before settings are read,
        // so both go away even if that read fails.
        TsmBackgroundNotification.hideNotification();
        NfcDialogs.dismissProgressDialog();
        NfcDefaultCardSettings settings = NfcSeWrapper.getDefaultCardSettings(context);
        boolean requirePasscode = settings.isRequirePasscode();
        boolean isDefaultCard = settings.isVmpaEnabled();
        NfcTransactionActivity.logger.debug("@@@ isDefaultCard? " + isDefaultCard);
        NfcTransactionActivity.logger.debug("@@@ isAwaitingPaymentAttempt? " + activity.isNfcInitSkipped);
        // The next transaction is prepared only when the Vmpa flag is set and a payment attempt is
        // still awaited. The callback gets the passcode requirement, for example cb(true).
        if (isDefaultCard) {
          if (activity.isNfcInitSkipped) {
            // to prepare next tx after payment
            NfcTransactionActivity.logger.debug("@@ js_prepare_next_tx: " + activity.jsPrepareNextTxCallback);
            activity.runJavascript(activity.jsPrepareNextTxCallback + "(" + requirePasscode + ")");
          }
        }
      } catch (Exception ex) {
        // Failures here are only logged at debug level, with no alert.
        NfcTransactionActivity.logger.debug(ex.getMessage(), ex);
      }
    }


  }
}
