/*
 * Asks the secureElement to run verifyPasscode with connection and amount settings loaded from
 * NfcEseConfigUtil, then reads isSuspended back and broadcasts it as
 * is_ctcnp_reset_threshold_reached on PAYMENT_VMG_COUNTER_RESET. It calls initialize when
 * NfcSeWrapper is not ready, calls open before any secureElement access, and runs wrapUp(true) in
 * a finally block once the inner try is entered. Failures outside the verifyPasscode call are
 * reported through broadcastPaymentError under the same action.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.ese.config.NfcEseConfigUtil;

final class VmgCounterResetTask implements Runnable {
    final Context context;

    VmgCounterResetTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        NfcSeWrapper.log.debug("VMGCounterReset");
        try {
            if (!NfcSeWrapper.isReady()) {
                NfcSeWrapper.initialize(this.context);
            }
            try {
                NfcSeWrapper.log.debug("start acquiring lock with SE...");
                NfcSeWrapper.instance.secureElement.open();
                NfcSeWrapper.log.debug("lock successfully acquired with SE");
                byte[] aid = NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(this.context));
                // The five settings are loaded fresh on each run and passed to verifyPasscode in
                // this order: URL, port, processing type, amount, currency.
                String vmgUrl = NfcEseConfigUtil.loadPasscodeValidation();
                NfcSeWrapper.log.debug("VMG URL: " + vmgUrl);
                int vmgPort = NfcEseConfigUtil.loadFraudSettings();
                NfcSeWrapper.log.debug("VMG Port " + vmgPort);
                String vmgProcessingType = NfcEseConfigUtil.loadEseConfig();
                NfcSeWrapper.log.debug("VMG Processing Type " + vmgProcessingType);
                String vmgAmount = NfcEseConfigUtil.loadSimConfig();
                NfcSeWrapper.log.debug("VMG Amount " + vmgAmount);
                String vmgCurrency = NfcEseConfigUtil.loadAlertItems();
                NfcSeWrapper.log.debug("VMG Currency " + vmgCurrency);
                // Unlike the issuer-update task, an exception from verifyPasscode produces no
                // error broadcast; the run goes on to the isSuspended read.
                try {
                    NfcSeWrapper.log.debug("VMG counter reset result: " + NfcSeWrapper.instance.secureElement.verifyPasscode(aid, vmgUrl, vmgPort, vmgProcessingType, vmgAmount, vmgCurrency));
                } catch (Exception e) {
                    // a failed reset is ignored; the state is read back from the SE below
                }
                NfcSeWrapper.log.debug("still require counter reset? " + NfcSeWrapper.instance.secureElement.isSuspended(aid));
                // The broadcast value comes from this second isSuspended call, not from the one
                // written to the log just above.
                boolean thresholdReached = NfcSeWrapper.instance.secureElement.isSuspended(aid);
                NfcSeWrapper.instance.cardSettings.setIssuerUpdateRequired(thresholdReached);
                NfcSeWrapper.log.debug("is reached CTCNP Reset Threshold? " + thresholdReached);
                Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_COUNTER_RESET");
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_ctcnp_reset_threshold_reached", thresholdReached);
                intent.putExtras(bundle);
                this.context.sendBroadcast(intent);
            } catch (Exception e2) {
                NfcSeWrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_COUNTER_RESET", e2);
            } finally {
                NfcSeWrapper.wrapUp(true);
            }
        } catch (Exception e3) {
            NfcSeWrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_COUNTER_RESET", e3);
        }
    }
}
