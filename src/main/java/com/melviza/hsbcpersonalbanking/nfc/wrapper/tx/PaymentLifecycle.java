/*
 * Start and finish contract for the payment objects held in payment sessions.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper.tx;

public interface PaymentLifecycle {
    void startTransaction();
    void finish(String ownerId);
}
