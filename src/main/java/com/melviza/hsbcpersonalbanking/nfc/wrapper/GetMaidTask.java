/*
 * Reads the PAN alias for the configured application from the secureElement and broadcasts it as
 * vmpa_maid on GET_VMPA_MAID_INTENT. It first calls initialize when NfcSeWrapper is not ready,
 * then calls open on the secureElement (logged as acquiring a lock), turns the hex AID from
 * NfcDeviceUtils.getAid into bytes and passes it to getPanAlias. wrapUp(true) sits in a finally
 * block, so it runs whether the inner steps succeed or throw.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;

final class GetMaidTask implements Runnable {
    final Context context;

    GetMaidTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        NfcSeWrapper.log.debug("Get MAID");
        try {
            if (!NfcSeWrapper.isReady()) {
                NfcSeWrapper.initialize(this.context);
            }
            try {
                NfcSeWrapper.log.debug("start acquiring lock with SE...");
                NfcSeWrapper.instance.secureElement.open();
                NfcSeWrapper.log.debug("lock successfully acquired with SE");
                byte[] aid = NfcDeviceUtils.hexToBytes(NfcDeviceUtils.getAid(this.context));
                String maid = NfcSeWrapper.instance.secureElement.getPanAlias(aid);
                NfcSeWrapper.log.debug("MAID: " + maid);
                Intent intent = new Intent("com.brivarex.nfc.util.NfcConstants.GET_VMPA_MAID_INTENT");
                Bundle bundle = new Bundle();
                bundle.putString("vmpa_maid", maid);
                intent.putExtras(bundle);
                this.context.sendBroadcast(intent);
            } catch (Exception e) {
                NfcSeWrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.GET_VMPA_MAID_INTENT", e);
            } finally {
                NfcSeWrapper.wrapUp(true);
            }
        } catch (Exception e2) {
            NfcSeWrapper.broadcastPaymentError(this.context, "com.brivarex.nfc.util.NfcConstants.GET_VMPA_MAID_INTENT", e2);
        }
    }
}
