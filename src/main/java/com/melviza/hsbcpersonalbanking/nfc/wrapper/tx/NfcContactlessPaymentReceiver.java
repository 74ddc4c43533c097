/*
 * Listens for Android NFC extras broadcasts about the secure element's card emulation and drives
 * the automatic payment mode. It acts only when the NFC JSON config loads, the device supports
 * automatic mode, and either no payment is in progress or the broadcast reports the end of
 * listening. Listen activated shows a background notification while a TSM update runs. An AID
 * selected broadcast starts the callback task when the selected AID matches the app's own. Listen
 * deactivated waits briefly, then ends the automatic payment task. Every broadcast resets context
 * and className, which startTransaction and the end task read.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper.tx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcConfigManager;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.CardLifeCycleCheckTask;
import com.melviza.hsbcpersonalbanking.nfc.eligibility.DeviceCheckStatus;
import com.melviza.hsbcpersonalbanking.nfc.service.TsmBackgroundNotification;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;

public class NfcContactlessPaymentReceiver extends BroadcastReceiver implements ActivityCallback, PaymentLifecycle {

	private static final Logger log = new ClassLogger(NfcContactlessPaymentReceiver.class);

    // Android-specific intents
	protected static final String ACTION_SE_LISTEN_ACTIVATED = "com.android.nfc_extras.action.SE_LISTEN_ACTIVATED";
	protected static final String ACTION_AID_SELECTED = "com.android.nfc_extras.action.AID_SELECTED";
	protected static final String ACTION_SE_LISTEN_DEACTIVATED = "com.android.nfc_extras.action.SE_LISTEN_DEACTIVATED";

    protected Context context;
    protected String className;

    public NfcContactlessPaymentReceiver() {
		log.debug("NfcContactlessPaymentReceiver()");
    }

	@Override
	public void startTransaction() {
        // Passes this receiver as the callback to an NfcSeWrapper task; the result comes back
        // through handleCallback with a task ID.
        NfcSeWrapper.executeCallbackTask(context, className, this);
	}

	@Override
	public void finish(String ownerId) {

	}

    /**
     * Blocks the thread that delivered the broadcast for 500 ms, then ends the automatic payment
     * task. An interrupt during the wait restores the thread's interrupt flag and carries on, and
     * an IllegalStateException from the status read or the end task is logged.
     */
    protected void recoverAfterDeactivation() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        try {
            DeviceCheckStatus ret = CardLifeCycleCheckTask.getCheckStatus();
            NfcSeWrapper.executeEndAutomaticPaymentTask(context, className);
        } catch (IllegalStateException e) {
            log.error(e.getMessage(), e);
        }
    }

	@Override
	public void handleCallback(CallbackTask callbackTask, int taskId) {

		switch (taskId) {
		case 7002:
			DeviceCheckStatus ret = CardLifeCycleCheckTask.getCheckStatus();

			log.debug("life cycle state {}", ret.name());

            NfcSeWrapper.executeEndAutomaticPaymentTask(context, className);

			break;
		}
	}

	@Override
	public void onReceive(final Context theContext, final Intent intent) {
		String action = intent.getAction();

		log.debug("NfcContactlessPaymentReceiver, received intent: " + action);
		log.debug("theContext is null? {}", theContext == null);
        
        context = theContext.getApplicationContext();
        className = this.getClass().getName();

        if (NfcConfigManager.getNfcJsonConfig(context) != null) {
            boolean isAutomaticModeSupported = NfcDeviceUtils.isAutomaticPaymentModeSupported(context);
            if (isAutomaticModeSupported) {
                boolean isPaymentInProgress = NfcSeWrapper.isPaymentInProgress();
                // Deactivation always passes this gate, even during a payment, so the end task
                // runs each time listening stops; other actions are dropped while a payment is in
                // progress.
                if (!isPaymentInProgress || ACTION_SE_LISTEN_DEACTIVATED.equals(action)) {
                    if (ACTION_SE_LISTEN_ACTIVATED.equals(action)) {
                        // device moves into the RF field of the POS
                        // while a TSM update is running, show the
                        // notification
                        // to user about update taking place in the
                        // background
                        boolean isTsmUpdating = NfcSeWrapper.isTsmUpdating();
                        if (isTsmUpdating) {
                            log.debug("device move into RF field while TSM update in progress...");
                            log.debug("VMPA is automatic mode, show notification to user");
                            TsmBackgroundNotification.showNotification(context);
                        }
                    } else if (ACTION_AID_SELECTED.equals(action)) {
                        Bundle bundle = intent.getExtras();
                        // Missing or empty extras skip the AID check entirely.
                        if (bundle != null && !bundle.isEmpty()) {
                            try {
                                String myAid = NfcDeviceUtils.getAid(context);
                                // The raw AID bytes are converted to hex and compared exactly with
                                // the configured AID, so both strings must use the same format.
                                // Any exception while reading or comparing is logged and the
                                // broadcast is ignored.
                                byte[] ret = (byte[]) bundle.get("com.android.nfc_extras.extra.AID");
                                String selectedAid = NfcDeviceUtils.toHex(ret);
                                if (selectedAid.equals(myAid)) {
                                    startTransaction();
                                }
                            } catch (Exception e) {
                                log.error(e.getMessage(), e);
                            }
                        }
                    } else if (ACTION_SE_LISTEN_DEACTIVATED.equals(action)) {
                        recoverAfterDeactivation();
                    }
                }
            }
        }

	}
}
