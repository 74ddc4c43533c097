/*
 * Verifies the payment passcode. The wrapper is initialised if not ready, verifyPasscode runs with
 * a set containing only GPO, and the returned count is broadcast as passcode_retry_count on
 * PAYMENT_PASSCODE_VERIFIED_INTENT. The counter-reset task uses the same action and extra, so a
 * receiver cannot tell the two replies apart by the action alone. Any exception, including one
 * from initialisation, becomes an error broadcast on that action.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.broadcastPaymentError;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.initialize;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.isReady;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.log;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.verifyPasscode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivarex.nfc.se.CommandType;

import java.util.EnumSet;

final class VerifyPaymentPasscodeTask implements Runnable {
    final String passcode;
    final Context context;

    VerifyPaymentPasscodeTask(final String passcode, final Context context) {
        this.passcode = passcode;
        this.context = context;
    }

    @Override
    public void run() {
        log.debug("verify payment passcode");
        try {
            // Initialisation sits inside the try, so its failure is reported through the same
            // error broadcast rather than escaping the worker.
            if (!isReady()) {
                initialize(this.context);
            }
            final EnumSet<CommandType> excludeCommandsForCounterRestore =
                EnumSet.of(CommandType.GPO);
            final int result =
                verifyPasscode(
                    this.context,
                    this.passcode,
                    excludeCommandsForCounterRestore);
            final Intent intent =
                new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_VERIFIED_INTENT");
            final Bundle bundle =
                new Bundle();
            bundle.putInt(
                "passcode_retry_count",
                result);
            intent.putExtras(bundle);
            this.context.sendBroadcast(intent);
        } catch (final Exception e) {
            broadcastPaymentError(
                this.context,
                "com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_VERIFIED_INTENT",
                e);
        }
    }
}
