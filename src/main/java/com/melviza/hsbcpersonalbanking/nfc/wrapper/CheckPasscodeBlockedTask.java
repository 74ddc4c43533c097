/*
 * A Runnable that runs NfcSeWrapper.isPasscodeBlocked for its context and broadcasts the answer as
 * the boolean extra is_passcode_blocked on the PAYMENT_PASSOCDE_BLOCKED_ENQUIRY_INTENT action.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class CheckPasscodeBlockedTask implements Runnable {
    final Context context;

    CheckPasscodeBlockedTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        NfcSeWrapper.log.debug("check is passcode blocked: ");
        try {
            boolean enquiryResult = NfcSeWrapper.isPasscodeBlocked(this.context);
            Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSOCDE_BLOCKED_ENQUIRY_INTENT");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_passcode_blocked", enquiryResult);
            intent.putExtras(bundle);
            this.context.sendBroadcast(intent);
        } catch (Exception e) {
            // Errors are handed to broadcastPaymentError with the same action string as the
            // success path, so one action name covers both outcomes.
            NfcSeWrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSOCDE_BLOCKED_ENQUIRY_INTENT", e);
        }
    }
}
