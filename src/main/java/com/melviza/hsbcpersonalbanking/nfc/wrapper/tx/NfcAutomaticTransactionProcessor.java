/*
 * Handles broadcast callbacks from the secure element payment library after an automatic
 * contactless payment: it vibrates, shows a notification with the result, then picks a follow-up
 * screen or secure element action. onReceive stores the application context in a field that the
 * helper methods read, so it must run before them. Most follow-ups first call getPaymentState: an
 * open transaction screen in the foreground means nothing more happens, one in the background is
 * brought to the front, and only when none is open does a lifecycle screen or counter reset start.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper.tx;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.activities.BaseActivity;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcLifeCycleActivity;
import com.melviza.hsbcpersonalbanking.nfc.activities.NfcTransactionActivity;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConstants;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcNavigator;
import com.melviza.hsbcpersonalbanking.nfc.service.TsmBackgroundNotification;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcDefaultCardSettings;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;

import java.util.Iterator;

public class NfcAutomaticTransactionProcessor extends BroadcastReceiver {

    private static final Logger log = new ClassLogger(NfcAutomaticTransactionProcessor.class);

    /**
     * Results of getPaymentState: none means no unfinished transaction screen, active means one is
     * in the foreground, background means one exists but is hidden.
     */
    protected static final int STATE_NONE = 0;
    protected static final int STATE_ACTIVE = 1;
    protected static final int STATE_BACKGROUND = 2;

    /**
     * Set by onReceive; handleWrapUp, handleCompletion and resumeCounterReset read this field
     * rather than taking a context parameter.
     */
    protected Context context;
    protected String className;

    public NfcAutomaticTransactionProcessor() {
        log.debug("NfcAutomaticTransactionProcessor()");
    }

    /**
     * Scans the application singleton's activities map for an NfcTransactionActivity that is not
     * finishing and reports whether it is in the background. Finishing screens are skipped and the
     * loop stops at the first live one, so with several open the result follows the map's
     * iteration order.
     */
    protected int getPaymentState(HSBCMain main) {
        // Starts at STATE_NONE, so an empty map or a map with only finishing screens reports none.
        int state = 0;
        log.debug("get payment main page state...");

        Iterator<String> iterator = main.activities.keySet().iterator();

        while (iterator.hasNext()) {
            BaseActivity page = main.activities.get(iterator.next());
            if (page != null && page instanceof NfcTransactionActivity) {
                log.debug("NfcTransactionActivity found");
                if (!((NfcTransactionActivity) page).isFinishing()) {
                    if (((NfcTransactionActivity) page).isInBackground()) {
                        state = STATE_BACKGROUND;
                    } else {
                        state = STATE_ACTIVE;
                    }
                    break;
                }
            }
        }

        log.debug("NfcTransactionActivity state: {}", state);

        return state;
    }

    /**
     * With a transaction screen open, wrap-up is left to that screen, which is brought forward if
     * hidden; otherwise the lifecycle screen opens with the velocityChecking key.
     */
    protected void handleWrapUp() {
        HSBCMain main = HSBCMain.getInstance();
        int paymentState = getPaymentState(main);
        if (paymentState != STATE_NONE) {
            log.debug("@@ ignore wrapup handlign...");
            if (paymentState == STATE_BACKGROUND) {
                NfcNavigator.startActivityForKey(context, NfcTransactionActivity.class, "payment", false);
            }
        } else {
            NfcNavigator.startActivityForKey(context, NfcLifeCycleActivity.class, "velocityChecking", true);
        }
    }

    protected void handlePaymentResult(Context context, Intent intent) {

        Bundle data = intent.getExtras();

        // The extras must carry payment_attempt_result, since each branch below calls equals on
        // it; a value that matches no branch does nothing.
        String payment_attmpet_result = data.getString("payment_attempt_result");

        log.debug("payment attmpet result {}", payment_attmpet_result);

        // Processing stops early unless both isVmpaEnabled and isDefaultCard are true. If reading
        // the settings throws, the error is logged and processing goes on as though the check had
        // passed.
        try {
            NfcDefaultCardSettings settings = NfcSeWrapper.getDefaultCardSettings(context);
            boolean isDefaultCard = settings.isVmpaEnabled();
            log.debug("@@ isDefaultCard? " + isDefaultCard);
            boolean isDefaultWallet = settings.isDefaultCard();
            log.debug("@@ isDefaultWallet? " + isDefaultWallet);
            if (!isDefaultCard || !isDefaultWallet) {
                return;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        if (payment_attmpet_result.equals("DECLINED_OFFLINE")) {

            // Every notified result vibrates before its notification is shown.
            NfcDeviceUtils.vibrate2(context, 1000);

            boolean isCounterResetRequired = data.getBoolean("is_require_vmg_counter_reset");

            boolean isCtcnpResetThresholdReached = data.getBoolean("is_ctcnp_reset_threshold_reached");

            boolean isUiPresenceCheckRequired = data.getBoolean("is_ui_presence_check_required");

            String paymentMessage = NfcConfigManager.getPaymentFailed(context);
            log.debug("transaction message:" + paymentMessage);
            showNotification(context, paymentMessage);

            // A decline that reached the threshold goes to wrap-up handling instead of completion
            // handling, so the counter reset flag is not consulted on that path.
            if (isCtcnpResetThresholdReached) {
                // pop up payment main page, process wrapup
                handleWrapUp();
            } else {
                handleCompletion(isCounterResetRequired);
            }
        } else if (payment_attmpet_result.equals("NOT_INITED")) {

            // NOT_INITED shows the same failure message as a decline but always goes to completion
            // handling; the threshold flag is read and does not change the path.
            NfcDeviceUtils.vibrate2(context, 1000);

            boolean isCounterResetRequired = data.getBoolean("is_require_vmg_counter_reset");

            boolean isCtcnpResetThresholdReached = data.getBoolean("is_ctcnp_reset_threshold_reached");

            String paymentMessage = NfcConfigManager.getPaymentFailed(context);
            log.debug("transaction message:" + paymentMessage);
            showNotification(context, paymentMessage);
            handleCompletion(isCounterResetRequired);
        } else if (payment_attmpet_result.equals("COMPLETED")) {

            NfcDeviceUtils.vibrate2(context, 1000);

            String currency = data.getString("tx_currency");
            String amount = data.getString("tx_amount");
            String date = data.getString("tx_date");

            boolean isCounterResetRequired = data.getBoolean("is_require_vmg_counter_reset");

            boolean isCtcnpResetThresholdReached = data.getBoolean("is_ctcnp_reset_threshold_reached");

            // The completed template's two %@ placeholders are filled in order with currency, then
            // amount, and quoteReplacement stops a $ or backslash in the values from being read as
            // a group reference. Example: "Paid %@ %@" with EUR and 12.50 becomes "Paid EUR
            // 12.50".
            String paymentMessage = NfcConfigManager.getPaymentCompleted(context);
            paymentMessage = paymentMessage.replaceFirst("%@", java.util.regex.Matcher.quoteReplacement(currency)).replaceFirst("%@", java.util.regex.Matcher.quoteReplacement(amount));
            log.debug("transaction message:" + paymentMessage);

            showNotification(context, paymentMessage);

            handleCompletion(isCounterResetRequired);

        } else if (payment_attmpet_result.equals("ERROR")) {

            NfcDeviceUtils.vibrate2(context, 1000);

            String errorDesc = data.getString("payment_error_description");

            String errorExceptionCode = data.getString("payment_error_exception_code");

            // Codes 3002 and 3004 ask the user to restart NFC and shut the secure element down.
            // Any other code shows the generic error title, and one starting with 3 also shuts the
            // secure element down: 3010 does, 2001 does not. The payment_error_exception_code
            // extra must be present.
            if (errorExceptionCode.equals("3002") || errorExceptionCode.equals("3004")) {

                String paymentMessage = NfcConfigManager.getNfcNeedRestart(context);
                log.debug("transaction message:" + paymentMessage);
                showNotification(context, paymentMessage);

                // release/shutdown SE
                NfcSeWrapper.shutdownSe();

            } else {
                String paymentMessage = NfcConfigManager.getPaymentErrorTitle(context);
                log.debug("transaction message:" + paymentMessage);
                showNotification(context, paymentMessage);
                if (errorExceptionCode.startsWith("3")) {
                    NfcSeWrapper.shutdownSe();
                }
            }

        } else if (payment_attmpet_result.equals("CANCELLED")) {

        } else if (payment_attmpet_result.equals("REQUIRES_CONSUMER_DEVICE_CVM")) {
            // A CANCELLED result takes no action. For REQUIRES_CONSUMER_DEVICE_CVM with no
            // transaction screen open, the device vibrates and the lifecycle screen opens with the
            // highValuePayment key.
            HSBCMain main = HSBCMain.getInstance();
            int paymentState = getPaymentState(main);
            if (paymentState != STATE_NONE) {
                log.debug("@@ ignore processing counter reset...");
                if (paymentState == STATE_BACKGROUND) {
                    NfcNavigator.startActivityForKey(context, NfcTransactionActivity.class, "payment", false);
                }
            } else {
                NfcDeviceUtils.vibrate2(context, 1000);
                NfcNavigator.startActivityForKey(context, NfcLifeCycleActivity.class, "highValuePayment", true);
            }
        }

    }
    
    /**
     * Builds one high-priority, auto-cancelling notification whose title comes from the device
     * message header and whose text is the given message. The Holo-themed wrapper context is used
     * only to create the builder.
     */
    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    protected void showNotification(Context theContext, String message) {
        NotificationManager notificationManager;  
        PendingIntent pendingIntent;  
        Notification.Builder builder;  
        notificationManager = (NotificationManager) theContext.getSystemService(Context.NOTIFICATION_SERVICE);
        
        Context ctx = new ContextThemeWrapper(theContext, android.R.style.Theme_Holo);
        builder = new Notification.Builder(ctx);
  
        builder.setContentTitle(NfcDeviceUtils.getMessageHeader(theContext));
        
        int icon = R.drawable.icon;
        builder.setSmallIcon(icon);
  
        // setProgress with zeros and false shows no progress bar; setLights blinks the LED 100 ms
        // on and 1500 ms off.
        builder.setContentText(message).setProgress(0, 0, false).setPriority(Notification.PRIORITY_HIGH).setLights(0xFF00FF00, 100, 1500);
        
        pendingIntent = PendingIntent.getActivity(theContext, 0, new Intent(), 0);  
        
        builder.setContentIntent(pendingIntent);
        
        builder.setAutoCancel(true);
        
        // A fixed notification ID means each new result replaces the previous one instead of
        // stacking beside it.
        notificationManager.notify(NfcConstants.AUTOMATIC_PAYMENT_NOTIFICATION_ID, builder.build());

    }

    /**
     * Chooses the follow-up after a payment or a counter reset broadcast and reads the context
     * field set by onReceive. It acts only when both settings flags are true and no transaction
     * screen is open. Order of precedence: a required counter reset runs first, then a reached
     * threshold opens velocity checking with later allowed, then the secure element is released if
     * no passcode is required. When a passcode is required and neither flag is set, the secure
     * element is left as it is. Any exception is logged and not rethrown.
     */
    protected void handleCompletion(boolean isCounterResetRequired) {

        try {
            NfcDefaultCardSettings settings = NfcSeWrapper.getDefaultCardSettings(context);
            boolean isDefaultCard = settings.isVmpaEnabled();
            log.debug("@@ isDefaultCard? " + isDefaultCard);
            boolean isDefaultWallet = settings.isDefaultCard();
            log.debug("@@ isDefaultWallet? " + isDefaultWallet);

            if (isDefaultCard && isDefaultWallet) {
                boolean isPasscodeRequired = settings.isRequirePasscode();
                // On this path the threshold comes from isIssuerUpdateRequired on the settings,
                // not from the broadcast extras.
                boolean isCtcnpResetThresHoldReached = settings.isIssuerUpdateRequired();
                log.debug("@@@@ passcode required for payment? " + isPasscodeRequired);
                log.debug("@@@@ CTCNP Reset Threshold Reached? " + isCtcnpResetThresHoldReached);

                // CTCNP resumption
                HSBCMain main = HSBCMain.getInstance();
                int paymentState = getPaymentState(main);
                if (paymentState != STATE_NONE) {
                    log.debug("@@ ignore wrapup handlign...");
                    if (paymentState == STATE_BACKGROUND) {
                        NfcNavigator.startActivityForKey(context, NfcTransactionActivity.class, "payment", false);
                    }
                } else {
                    if (isCounterResetRequired) {
                        resumeCounterReset();
                    } else if (isCtcnpResetThresHoldReached) {
                        NfcNavigator.startActivityForKey(context, NfcLifeCycleActivity.class, "velocityChecking?allowLater=true", true);
                    } else if (!isPasscodeRequired) {
                        NfcSeWrapper.releaseSe();
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    /**
     * Does nothing unless the NFC JSON config loads. If the config requires a passcode for OCR,
     * the counter reset goes through the lifecycle screen with counterResetWithPin; otherwise the
     * reset task runs at once.
     */
    protected void resumeCounterReset() {

        if (NfcConfigManager.getNfcJsonConfig(context) != null) {
            if (NfcConfigManager.isPasscodeRequiredForOcr()) {
                // ask passcode for OCR
                NfcNavigator.startActivityForKey(context, NfcLifeCycleActivity.class, "counterResetWithPin", true);
            } else {
                NfcSeWrapper.executeVmgCounterResetTask(context);
            }
        }
    }

    /**
     * When both settings flags are true and no transaction screen is open, a true gmsu_verified
     * extra runs the counter reset task directly, and false routes it through the PIN screen.
     * Missing extras throw inside the try, so the error is only logged.
     */
    protected void handleGmsuCheck(Context theContext, Intent intent) {

        try {
            NfcDefaultCardSettings settings = NfcSeWrapper.getDefaultCardSettings(theContext);
            boolean isDefaultCard = settings.isVmpaEnabled();
            log.debug("@@ isDefaultCard? " + isDefaultCard);
            boolean isDefaultWallet = settings.isDefaultCard();
            log.debug("@@ isDefaultWallet? " + isDefaultWallet);

            if (isDefaultCard && isDefaultWallet) {

                // CTCNP resumption
                HSBCMain main = HSBCMain.getInstance();
                int paymentState = getPaymentState(main);
                if (paymentState != STATE_NONE) {
                    log.debug("@@ ignore processing counter reset...");
                    if (paymentState == STATE_BACKGROUND) {
                        NfcNavigator.startActivityForKey(theContext, NfcTransactionActivity.class, "payment", false);
                    }
                } else {
                    boolean isGmsuVerified = intent.getExtras().getBoolean("gmsu_verified");
                    if (isGmsuVerified) {
                        NfcSeWrapper.executeVmgCounterResetTask(theContext);
                    } else {
                        NfcNavigator.startActivityForKey(theContext, NfcLifeCycleActivity.class, "counterResetWithPin", true);
                    }
                }
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

    }

    /**
     * Dispatches on the intent action only when the NFC JSON config loads; unrecognized actions
     * are ignored.
     */
    @Override
    public void onReceive(final Context theContext, final Intent intent) {
        String action = intent.getAction();
        log.debug("NfcAutomaticTransactionProcessor, received intent: " + action);
        log.debug("theContext is null? {}", theContext == null);

        // The application context outlives this broadcast and is the value the helper methods
        // later read from the field.
        context = theContext.getApplicationContext();
        className = this.getClass().getName();

        if (NfcConfigManager.getNfcJsonConfig(context) != null) {

            if ("com.brivarex.nfc.util.NfcConstants.PAYMENT_ATTEMPT_CALLBACK".equals(action)) {
                handlePaymentResult(context, intent);
            } else if ("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_COUNTER_RESET".equals(action)) {
                // Passing false means this path may open velocity checking or release the secure
                // element, but it never starts another counter reset.
                handleCompletion(false);
            } else if ("com.brivarex.nfc.util.NfcConstants.TSM_BACKGROUND_UPDATE_FINISHED_INTENT".equals(action)) {
                TsmBackgroundNotification.hideNotification();
            } else if ("com.brivarex.nfc.util.NfcConstants.CHECK_GMSU_VERIFIED_INTENT".equals(action)) {
                handleGmsuCheck(context, intent);
            }
        }
    }

}
