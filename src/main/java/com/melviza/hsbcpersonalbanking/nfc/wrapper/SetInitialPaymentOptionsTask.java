/*
 * Applies the first-time payment options. setupPasscode creates the passcode from the two entries
 * together with the requirement flag and returns a retry value. setPaymentMode writes the
 * automatic-payment choice only when that value is -1. The retry value is broadcast on
 * PAYMENT_OPTIONS_CONFIGURED either way, and any exception becomes an error broadcast on that
 * action instead.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.broadcastPaymentError;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.log;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.setPaymentMode;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.setupPasscode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class SetInitialPaymentOptionsTask implements Runnable {

    final String newPasscode1;
    final String newPasscode2;
    final boolean enablePasscodeForPayment;
    final boolean enableAutomaticPayment;
    final Context context;

    SetInitialPaymentOptionsTask(final String newPasscode1,
            final String newPasscode2,
            final boolean enablePasscodeForPayment,
            final boolean enableAutomaticPayment,
            final Context context) {
        this.newPasscode1 = newPasscode1;
        this.newPasscode2 = newPasscode2;
        this.enablePasscodeForPayment = enablePasscodeForPayment;
        this.enableAutomaticPayment = enableAutomaticPayment;
        this.context = context;
    }

    @Override
    public void run() {
        log.debug("set initial payment options");
        log.debug("enablePasscodeForPayment: " +
            this.enablePasscodeForPayment);
        log.debug("enableAutomaticPayment: " +
            this.enableAutomaticPayment);
        try {
            int currentAttemptsRemaining =
                setupPasscode(
                    this.context,
                    this.newPasscode1,
                    this.newPasscode2,
                    this.enablePasscodeForPayment);
            // -1 is the success value. Any other number, meaning attempts remaining, leaves the
            // payment mode untouched, so a rejected passcode does not change automatic payment.
            if(currentAttemptsRemaining == -1) {
            setPaymentMode(
                this.context,
                this.enableAutomaticPayment);
            }
            final Intent intent =
                new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_OPTIONS_CONFIGURED");
            final Bundle bundle =
                new Bundle();
            // Receivers get -1 when both steps ran. A value such as 2 means the passcode step
            // failed and the mode was not applied.
            bundle.putInt(
                "passcode_retry_count",
                currentAttemptsRemaining);
            intent.putExtras(bundle);
            this.context.sendBroadcast(intent);
        } catch (final Exception e) {
            broadcastPaymentError(
                this.context,
                "com.brivarex.nfc.util.NfcConstants.PAYMENT_OPTIONS_CONFIGURED",
                e);
        }
    }
}
