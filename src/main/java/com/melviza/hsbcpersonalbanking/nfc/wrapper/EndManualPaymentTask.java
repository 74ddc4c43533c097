/*
 * Ends a manual payment by removing the owner's session from the registry. Nothing happens when
 * the wrapper is not ready, and the session stays registered while the card settings report VMPA
 * enabled.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.instance;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.isReady;
import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.log;

import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PaymentRegistry;

final class EndManualPaymentTask implements Runnable {
    final String ownerId;

    EndManualPaymentTask(final String ownerId) {
        this.ownerId = ownerId;
    }

    @Override
    public void run() {
        if (!isReady()) {
            return;
        }
        log.debug("ending manual payment... " + this.ownerId);
        /*
         * While the default card is enabled, the payment
         * session is kept registered
         */
        if (instance.cardSettings.isVmpaEnabled()) {
            log.debug("default card enabled, skip ending payment");
        } else {
            PaymentRegistry.remove(this.ownerId);
        }
    }
}
