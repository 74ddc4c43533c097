/*
 * Changes the payment options after initial setup. setRequirePasscode receives the supplied
 * passcode along with the new requirement flag and returns a retry value. The automatic-payment
 * mode is written only when that value is -1. The value is broadcast on
 * PAYMENT_OPTIONS_CONFIGURED, the same action the initial-setup task uses, so one receiver handles
 * both, and failures are sent as an error broadcast on that action.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.broadcastPaymentError;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.log;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.setPaymentMode;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.setRequirePasscode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class SetPaymentOptionsTask implements Runnable {
    final String passcode;
    final boolean enablePasscodeForPayment;
    final boolean enableAutomaticPayment;
    final Context context;

    SetPaymentOptionsTask(final String passcode,
            final boolean enablePasscodeForPayment,
            final boolean enableAutomaticPayment,
            final Context context) {
        this.passcode = passcode;
        this.enablePasscodeForPayment = enablePasscodeForPayment;
        this.enableAutomaticPayment = enableAutomaticPayment;
        this.context = context;
    }

    @Override
    public void run() {
        log.debug("set payment options");
        log.debug("enablePasscodeForPayment: " +
            this.enablePasscodeForPayment);
        log.debug("enableAutomaticPayment: " +
            this.enableAutomaticPayment);
        
        try {
            int currentAttemptsRemaining =
                setRequirePasscode(
                    this.context,
                    this.enablePasscodeForPayment,
                    this.passcode);
            // Same gate as initial setup: a result other than -1, such as 1 attempt left, skips
            // setPaymentMode, while the broadcast below still reports the value.
            if(currentAttemptsRemaining == -1) {
            setPaymentMode(
                this.context,
                this.enableAutomaticPayment);
            }
            final Intent intent =
                new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_OPTIONS_CONFIGURED");
            final Bundle bundle =
                new Bundle();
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
