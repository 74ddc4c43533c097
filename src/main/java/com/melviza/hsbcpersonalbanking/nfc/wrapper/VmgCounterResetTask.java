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
        wrapper.log.a("VMGCounterReset");
        try {
            if (!wrapper.isReady()) {
                wrapper.initialize(this.context);
            }
            try {
                wrapper.log.a("start acquiring lock with SE...");
                wrapper.instance.secureElement.acquireLock();
                wrapper.log.a("lock successfully acquired with SE");
                byte[] aid = NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(this.context));
                String vmgUrl = NfcEseConfigUtil.loadPasscodeValidation();
                wrapper.log.a("VMG URL: " + vmgUrl);
                int vmgPort = NfcEseConfigUtil.loadFraudSettings();
                wrapper.log.a("VMG Port " + vmgPort);
                String vmgProcessingType = NfcEseConfigUtil.loadEseConfig();
                wrapper.log.a("VMG Processing Type " + vmgProcessingType);
                String vmgAmount = NfcEseConfigUtil.loadSimConfig();
                wrapper.log.a("VMG Amount " + vmgAmount);
                String vmgCurrency = NfcEseConfigUtil.loadAlertItems();
                wrapper.log.a("VMG Currency " + vmgCurrency);
                try {
                    wrapper.log.a("VMG counter reset result: " + wrapper.instance.secureElement.vmgUpdate(aid, vmgUrl, vmgPort, vmgProcessingType, vmgAmount, vmgCurrency));
                } catch (Exception e) {
                    // a failed reset is ignored; the state is read back from the SE below
                }
                wrapper.log.a("still require counter reset? " + wrapper.instance.secureElement.isCounterResetRequired(aid));
                boolean thresholdReached = wrapper.instance.secureElement.checkCtcnpResetThreshold(aid);
                wrapper.instance.cardSettings.setIssuerUpdateRequired(thresholdReached);
                wrapper.log.a("is reached CTCNP Reset Threshold? " + thresholdReached);
                Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_COUNTER_RESET");
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_ctcnp_reset_threshold_reached", thresholdReached);
                intent.putExtras(bundle);
                this.context.sendBroadcast(intent);
            } catch (Exception e2) {
                wrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_COUNTER_RESET", e2);
            } finally {
                wrapper.wrapUp(true);
            }
        } catch (Exception e3) {
            wrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_COUNTER_RESET", e3);
        }
    }
}
