/*
 * Registers an automatic payment by adding a session for the owner with the given lifecycle and no
 * transaction record. No secure-element work happens here; the end task later finds the session by
 * this owner ID.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper;

import static com.melviza.hsbcpersonalbanking.nfc.wrapper.NfcSeWrapper.log;

import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PaymentRegistry;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PaymentSession;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.tx.PaymentLifecycle;

final class StartAutomaticPaymentTask implements Runnable {

    final String ownerId;
    final PaymentLifecycle transaction;

    StartAutomaticPaymentTask(final String ownerId,
            final PaymentLifecycle transaction) {
        this.ownerId = ownerId;
        this.transaction = transaction;
    }

    @Override
    public void run() {
        log.debug("starting automatic payment ... " + "ownerID: " + this.ownerId);
        PaymentRegistry.add(
            new PaymentSession(
                this.ownerId,
                this.transaction,
                null));
    }
}
