/*
 * Pairs a payment's owner ID with its lifecycle object and secure element transaction record, as
 * kept by the payment registry. The owner ID can be reassigned after construction, and the
 * registry compares it when a session is removed.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper.store;

import com.brivarex.nfc.se.transactions.TransactionRecord;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.tx.PaymentLifecycle;

public class PaymentSession {

    private PaymentLifecycle transaction;

    private TransactionRecord handle;
    
    private String ownerId;
    
    public PaymentSession(String theOwnerId, PaymentLifecycle theTransaction, TransactionRecord theHandle) {
        ownerId = theOwnerId;
        transaction = theTransaction;
        handle = theHandle;
    }

    public PaymentLifecycle getTransaction() {
        return transaction;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }
    
    public TransactionRecord getHandle() {
        return handle;
    }

    public String getOwnerId() {
        return ownerId;
    }

}
