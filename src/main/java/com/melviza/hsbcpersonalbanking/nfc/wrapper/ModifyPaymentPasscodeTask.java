/*
 * Changes the payment passcode on the secure element. After lazy initialisation and taking the
 * element's lock, it checks that the two new entries match, applies the strong-passcode rules, and
 * asks the element to store the new passcode against the current one for the configured applet. A
 * result of -1 means the change was accepted; any other value is the number of attempts left, and
 * in that case the applet's suspension state is copied into the card settings. The result is
 * broadcast as passcode_retry_count, failures become an error broadcast on the same action, and
 * wrapUp(true) follows the locked section.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.broadcastPaymentError;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.initialize;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.instance;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.isReady;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.log;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.wrapUp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brivarex.nfc.se.validation.ArgumentValidator;
import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.passcode.PasscodeRuleManager;

final class ModifyPaymentPasscodeTask implements Runnable {
    final String currentPasscode;
    final String newPasscode1;
    final String newPasscode2;
    final Context context;

    ModifyPaymentPasscodeTask(final String currentPasscode,
            final String newPasscode1,
            final String newPasscode2,
            final Context context) {
        this.currentPasscode = currentPasscode;
        this.newPasscode1 = newPasscode1;
        this.newPasscode2 = newPasscode2;
        this.context = context;
    }

    @Override
    public void run() {
        log.debug("modify passcode for payment");
        try {
            if (!isReady()) {
                initialize(this.context);
            }
            try {
                log.debug("start acquiring lock with SE...");
                // The lock is taken before the match and strength checks. If either check throws,
                // storeData is never reached and the inner catch sends the error broadcast.
                instance.secureElement.open();
                log.debug("lock successfully acquired with SE");

                /**
                 * check if passcode 1 & 2 match
                 */
                ArgumentValidator.checkPasscodeMatch(this.newPasscode1, this.newPasscode2);
                /**
                 * strong passcode validation
                 */
                final boolean isPasscodeValid = PasscodeRuleManager.validate(this.newPasscode1);
                log.debug("pass strong PIN validation? {}", isPasscodeValid);

                final byte[] aid = NfcDeviceUtils.hexToBytes(
                    NfcDeviceUtils.getAid(this.context));

                // Returns -1 when the current passcode is accepted and the new one applied.
                // Otherwise it returns the remaining attempts; for example, 2 is logged and
                // broadcast unchanged as two attempts left.
                final int result = instance.secureElement.storeData(this.currentPasscode, this.newPasscode1, aid);
                /**
                 * passcode is invalid
                 */
                if (result != -1) {
                    log.debug("passcode is invalid, remaining attempts: " + result);
                    final boolean isCounterResetRequired =
                        instance.secureElement.isSuspended(aid);
                    // Settings are updated only when present. After a successful change (-1) this
                    // flag is left as it was.
                    if (instance.cardSettings != null) {
                        instance.cardSettings.setIssuerUpdateRequired(isCounterResetRequired);
                    }
                }
                /**
                 * passcode is valid
                 */
                else {
                    log.debug("passcode is valid, new passcode is applied");
                }

                final Intent intent =
                    new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_MODIFIED");
                final Bundle bundle =
                    new Bundle();
                // The same int is sent on success and failure, so receivers must read -1 as
                // success and any other value as an attempt count.
                bundle.putInt(
                    "passcode_retry_count",
                    result);
                intent.putExtras(bundle);
                this.context.sendBroadcast(intent);
            } catch (final Exception e) {
                broadcastPaymentError(
                    this.context,
                    "com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_MODIFIED",
                    e);
            } finally {
                // Runs after success or an inner failure. It does not run when initialize throws,
                // because that is handled by the outer catch.
                wrapUp(true);
            }
        } catch (final Exception e) {
            broadcastPaymentError(this.context,
                "com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSCODE_MODIFIED", e);
        }
    }
}
