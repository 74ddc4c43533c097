/*
 * A Runnable that asks NfcSeWrapper.isPersonalized for its context and broadcasts the result as
 * vmpa_perso_status on VMPA_PERSO_ENQUIRY. Any exception is passed to broadcastPaymentError with
 * that same action string.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class CheckPersoStatusTask implements Runnable {
    final Context context;

    CheckPersoStatusTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        NfcSeWrapper.log.debug("check personalization status");
        try {
            // TsmUpdateTask also sends a vmpa_perso_status extra, so both tasks report
            // personalization under one key name.
            boolean persoStatus = NfcSeWrapper.isPersonalized(this.context);
            Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.VMPA_PERSO_ENQUIRY");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putBoolean("vmpa_perso_status", persoStatus);
            intent.putExtras(bundle);
            this.context.sendBroadcast(intent);
        } catch (Exception e) {
            NfcSeWrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.VMPA_PERSO_ENQUIRY", e);
        }
    }
}
