/*
 * Runs verifyPasscode on the secureElement with settings from NfcEseConfigUtil, then rechecks
 * isActive and broadcasts that result as is_require_vmg_issuer_update on
 * PAYMENT_VMG_ISSUER_UPDATE. It follows the same sequence as the counter-reset task: initialize if
 * not ready, open, then a finally block that calls wrapUp(true). Errors at any step go to
 * broadcastPaymentError on the same action.
 */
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
        NfcSeWrapper.log.debug("VMGIssuerUpdate");
        try {
            if (!NfcSeWrapper.isReady()) {
                NfcSeWrapper.initialize(this.context);
            }
            try {
                NfcSeWrapper.log.debug("start acquiring lock with SE...");
                NfcSeWrapper.instance.secureElement.open();
                NfcSeWrapper.log.debug("lock successfully acquired with SE");
                // NfcDeviceUtils.getAid supplies the AID as hex, which is converted to bytes here
                // for every secureElement call that follows.
                byte[] aid = NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(this.context));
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
                // A verifyPasscode exception is not swallowed here: it skips the isActive check
                // and the broadcast, goes to broadcastPaymentError, and wrapUp still runs from the
                // finally block.
                NfcSeWrapper.log.debug("VMG issuer update result: " + NfcSeWrapper.instance.secureElement.verifyPasscode(aid, vmgUrl, vmgPort, vmgProcessingType, vmgAmount, vmgCurrency));
                // The broadcast flag is the isActive result read after the update; the
                // verifyPasscode return value is only logged.
                boolean issuerUpdateRequired = NfcSeWrapper.instance.secureElement.isActive(aid);
                NfcSeWrapper.log.debug("(re-check) require issuer update? " + issuerUpdateRequired);
                Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_ISSUER_UPDATE");
                Bundle bundle = new Bundle();
                bundle.putBoolean("is_require_vmg_issuer_update", issuerUpdateRequired);
                intent.putExtras(bundle);
                this.context.sendBroadcast(intent);
            } catch (Exception e) {
                NfcSeWrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_ISSUER_UPDATE", e);
            } finally {
                NfcSeWrapper.wrapUp(true);
            }
        } catch (Exception e2) {
            NfcSeWrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.PAYMENT_VMG_ISSUER_UPDATE", e2);
        }
    }
}
