/*
 * Runs NfcSeWrapper.setupPasscode with the entered passcode, its confirmation and the
 * enable-for-payment flag, then broadcasts the returned integer as passcode_retry_count on
 * PAYMENT_PASSCODE_MODIFIED. Any exception from the setup or the send goes to
 * broadcastPaymentError under that same action.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class SetupPasscodeTask implements Runnable {
    final String confirmPasscode;
    final Context context;
    final boolean enablePasscodeForPayment;
    final String passcode;

    SetupPasscodeTask(String passcode, String confirmPasscode, boolean enablePasscodeForPayment, Context context) {
        this.passcode = passcode;
        this.confirmPasscode = confirmPasscode;
        this.enablePasscodeForPayment = enablePasscodeForPayment;
        this.context = context;
    }

    @Override
    public void run() {
        // Only the enable flag is logged; neither passcode value is written to the log.
        NfcSeWrapper.log.debug("setup initial passcode, enable passcode for payment: " + this.enablePasscodeForPayment);
        try {
            int passcodeRetryCount = NfcSeWrapper.setupPasscode(this.context, this.passcode, this.confirmPasscode, this.enablePasscodeForPayment);
            Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_MODIFIED");
            Bundle bundle = new Bundle();
            // The count is forwarded unchanged, so receivers see whatever value setupPasscode
            // returned.
            bundle.putInt("passcode_retry_count", passcodeRetryCount);
            intent.putExtras(bundle);
            this.context.sendBroadcast(intent);
        } catch (Exception e) {
            NfcSeWrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_MODIFIED", e);
        }
    }
}
