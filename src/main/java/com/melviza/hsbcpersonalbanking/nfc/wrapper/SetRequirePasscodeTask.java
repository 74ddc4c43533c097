/*
 * Turns the passcode requirement on or off through setRequirePasscode and broadcasts the returned
 * retry value on PAYMENT_PASSCODE_CONFIGURED. Unlike the options tasks it changes nothing else,
 * and it sends the value whatever it is. An exception is reported instead as an error broadcast on
 * the same action.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.broadcastPaymentError;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.log;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.setRequirePasscode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class SetRequirePasscodeTask implements Runnable {

    final String passcode;
    final Context context;
    final boolean requirePasscode;

    SetRequirePasscodeTask(final String passcode,
            final Context context,
            final boolean requirePasscode) {
        this.passcode = passcode;
        this.context = context;
        this.requirePasscode = requirePasscode;
    }

    @Override
    public void run() {
        log.debug("set require passcode for payment");
        try {
            int currentAttemptsRemaining = setRequirePasscode(this.context,
                            this.requirePasscode,
                            this.passcode);
            final Intent intent =
                new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_CONFIGURED");
            final Bundle bundle =
                new Bundle();
            // There is no -1 check here; the raw value from setRequirePasscode goes straight to
            // the receiver.
            bundle.putInt(
                "passcode_retry_count",
                currentAttemptsRemaining);
            intent.putExtras(bundle);
            this.context.sendBroadcast(intent);
        } catch (final Exception e) {
            broadcastPaymentError(
                this.context,
                "com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_CONFIGURED",
                e);
        }
    }
}
