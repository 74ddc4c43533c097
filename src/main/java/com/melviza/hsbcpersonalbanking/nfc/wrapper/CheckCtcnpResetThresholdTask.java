/*
 * A Runnable that asks NfcSeWrapper.isPaymentThresholdReached about its context and broadcasts the
 * boolean as is_ctcnp_reset_threshold_reached on the CHECK_CTCNP_RESET_THRESHOLD_INTENT action.
 * Any exception from the check, from building the intent or from sending it goes to
 * NfcSeWrapper.broadcastPaymentError with that same action string, so success and failure share
 * one action name.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class CheckCtcnpResetThresholdTask implements Runnable {
    final Context context;

    CheckCtcnpResetThresholdTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        NfcSeWrapper.log.debug("check is reach payment threshold: ");
        try {
            boolean result = NfcSeWrapper.isPaymentThresholdReached(this.context);
            Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.CHECK_CTCNP_RESET_THRESHOLD_INTENT");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_ctcnp_reset_threshold_reached", result);
            intent.putExtras(bundle);
            this.context.sendBroadcast(intent);
        } catch (Exception e) {
            NfcSeWrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.CHECK_CTCNP_RESET_THRESHOLD_INTENT", e);
        }
    }
}
