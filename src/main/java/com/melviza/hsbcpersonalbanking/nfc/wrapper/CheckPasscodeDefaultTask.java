/*
 * A Runnable that runs NfcSeWrapper.isPasscodeDefault for its context and broadcasts the result as
 * is_passcode_default on the PAYMENT_PASSOCDE_DEFAULT_ENQUIRY action.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class CheckPasscodeDefaultTask implements Runnable {
    final Context context;

    CheckPasscodeDefaultTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        NfcSeWrapper.log.debug("check is passcode default...");
        try {
            boolean enquiryResult = NfcSeWrapper.isPasscodeDefault(this.context);
            Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSOCDE_DEFAULT_ENQUIRY");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_passcode_default", enquiryResult);
            intent.putExtras(bundle);
            this.context.sendBroadcast(intent);
        } catch (Exception e) {
            // A failure anywhere in the try block, including sendBroadcast itself, is reported
            // through broadcastPaymentError under the same action string.
            NfcSeWrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.PAYMENT_PASSOCDE_DEFAULT_ENQUIRY", e);
        }
    }
}
