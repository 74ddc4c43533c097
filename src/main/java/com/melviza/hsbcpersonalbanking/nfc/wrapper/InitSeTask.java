/*
 * Makes sure NfcSeWrapper is initialized and broadcasts PAYMENT_SE_INITED in every case that does
 * not throw. It calls initialize only when isReady is false, and in that case adds
 * payment_require_passcode if cardSettings exists. When the wrapper is already ready, it sends the
 * same action with an empty bundle, so receivers cannot count on the extra being present.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

final class InitSeTask implements Runnable {
    final Context context;

    InitSeTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        if (!NfcSeWrapper.isReady()) {
            NfcSeWrapper.log.debug("initialize NfcSeWrapper...");
            try {
                NfcSeWrapper.initialize(this.context);
                Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_INITED");
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                // cardSettings can still be null after initialize; the bundle then stays empty and
                // only a debug line records it.
                if (NfcSeWrapper.instance.cardSettings != null) {
                    bundle.putBoolean("payment_require_passcode", NfcSeWrapper.instance.cardSettings.isRequirePasscode());
                } else {
                    NfcSeWrapper.log.debug("init SE finish but no default card settings instantiated");
                }
                intent.putExtras(bundle);
                this.context.sendBroadcast(intent);
                // The early returns stop the already-ready broadcast below from firing a second
                // time after a fresh initialization or an error.
                return;
            } catch (Exception e) {
                NfcSeWrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_INITED", e);
                return;
            }
        }
        Intent intent2 = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_SE_INITED");
        intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent2.putExtras(new Bundle());
        this.context.sendBroadcast(intent2);
    }
}
