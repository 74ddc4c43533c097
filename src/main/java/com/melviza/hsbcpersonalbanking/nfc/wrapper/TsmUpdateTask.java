/*
 * Exchanges an activation code for an EUID through fetchKey on the secureElement, passes the
 * ciphered bytes to NfcSeWrapper.updateTsm, then reports two things: whether that update returned
 * non-null, and whether the application is now valid. Both booleans go out on
 * TSM_UPDATE_FINISHED_INTENT as tsm_update_result and vmpa_perso_status. Errors from the first
 * initialization or from any later step go to broadcastPaymentError on that action.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;

final class TsmUpdateTask implements Runnable {
    final String activationCode;
    final Context context;
    final String euid;

    TsmUpdateTask(Context context, String activationCode, String euid) {
        this.context = context;
        this.activationCode = activationCode;
        this.euid = euid;
    }

    @Override
    public void run() {
        try {
            if (!NfcSeWrapper.isReady()) {
                NfcSeWrapper.initialize(this.context);
            }
            try {
                NfcSeWrapper.log.debug("TSMUpdate, EUID:" + this.euid);
                byte[] cipheredCode = NfcSeWrapper.instance.secureElement.fetchKey(this.context, this.euid, this.activationCode);
                NfcSeWrapper.log.debug(new StringBuilder("Ciphered Activation Code: ").append(NfcDeviceUtils.toHex(cipheredCode)).toString());
                // Success is judged only by a non-null return from updateTsm; the returned value
                // itself is discarded.
                boolean tsmUpdateResult = NfcSeWrapper.updateTsm(this.context, cipheredCode, this.euid) != null;
                byte[] aid = NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(this.context));
                // isReady is checked again after the update, and initialize runs again if it now
                // returns false, before isValid is queried on the secureElement.
                if (!NfcSeWrapper.isReady()) {
                    NfcSeWrapper.initialize(this.context);
                }
                // The isValid result for the configured AID is what the broadcast reports as the
                // personalization status.
                boolean isPersoed = NfcSeWrapper.instance.secureElement.isValid(aid);
                NfcSeWrapper.log.debug("isPersoed? " + isPersoed);
                Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.TSM_UPDATE_FINISHED_INTENT");
                Bundle bundle = new Bundle();
                bundle.putBoolean("tsm_update_result", tsmUpdateResult);
                bundle.putBoolean("vmpa_perso_status", isPersoed);
                intent.putExtras(bundle);
                this.context.sendBroadcast(intent);
            } catch (Exception e) {
                NfcSeWrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.TSM_UPDATE_FINISHED_INTENT", e);
            }
        } catch (Exception e2) {
            NfcSeWrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.TSM_UPDATE_FINISHED_INTENT", e2);
        }
    }
}
