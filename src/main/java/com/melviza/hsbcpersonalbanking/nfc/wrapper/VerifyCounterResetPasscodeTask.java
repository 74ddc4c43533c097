/*
 * Verifies a passcode for the counter-reset flow. verifyPasscode is called with a command set
 * holding only GMSU, and its result is broadcast as passcode_retry_count on
 * PAYMENT_PASSCODE_VERIFIED_INTENT. Unlike the payment-passcode task that shares this action, it
 * does not initialise the wrapper first. Failures are sent as an error broadcast on the same
 * action.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.broadcastPaymentError;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.log;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.verifyPasscode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivarex.nfc.se.CommandType;

import java.util.EnumSet;

final class VerifyCounterResetPasscodeTask implements Runnable {
    final String passcode;
    final Context context;

    VerifyCounterResetPasscodeTask(final String passcode, final Context context) {
        this.passcode = passcode;
        this.context = context;
    }

    @Override
    public void run() {
        log.debug("verify passcode for counter reset");
        try {
            // GMSU is the only command in the set, where the payment variant passes GPO. Both sets
            // go to the same verifyPasscode parameter.
            final EnumSet<CommandType> includeCommandsForCounterRestore =
                EnumSet.of(CommandType.GMSU);
            final int result =
                verifyPasscode(
                    this.context,
                    this.passcode,
                    includeCommandsForCounterRestore);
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
