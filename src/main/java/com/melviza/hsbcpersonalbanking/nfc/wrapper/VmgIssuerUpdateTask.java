package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.ese.config.NfcEseConfigUtil;

final class VmgIssuerUpdateTask implements Runnable {
    final Context context;

    VmgIssuerUpdateTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        wrapper.log.a("VMGIssuerUpdate");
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
                wrapper.log.a("VMG issuer update result: " + wrapper.instance.secureElement.vmgUpdate(aid, vmgUrl, vmgPort, vmgProcessingType, vmgAmount, vmgCurrency));
                boolean issuerUpdateRequired = wrapper.instance.secureElement.isIssuerUpdateRequired(aid);
                wrapper.log.a("(re-check) require issuer update? " + issuerUpdateRequired);
                Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_ISSUER_UPDATE");
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_require_vmg_issuer_update", issuerUpdateRequired);
                intent.putExtras(bundle);
                this.context.sendBroadcast(intent);
            } catch (Exception e) {
                wrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_ISSUER_UPDATE", e);
            } finally {
                wrapper.wrapUp(true);
            }
        } catch (Exception e2) {
            wrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_ISSUER_UPDATE", e2);
        }
    }
}
