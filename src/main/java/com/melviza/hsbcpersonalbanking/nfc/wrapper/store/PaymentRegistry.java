/*
 * Keeps a process-wide registry of the active payment session in a static stack that every caller
 * shares, capped at one entry. A session is added when a payment starts and removed by owner ID
 * when it ends, and removal also finishes that session's transaction.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper.store;

import java.util.Stack;

import org.slf4j.Logger;
import com.brivarex.nfc.se.transactions.TransactionRecord;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.tx.PaymentLifecycle;

public class PaymentRegistry {

    private static final Logger log = new ClassLogger(PaymentRegistry.class);

    /**
     * With a cap of one, the element read at index 0 and the element popped are always the same
     * session.
     */
    private static final int MAX_ACTIVE_PAYMENTS = 1;

    private static final Stack<PaymentSession> activePayments = new Stack<PaymentSession>();

    public static PaymentSession current() {
        return activePayments.isEmpty() ? null : activePayments.get(0);
    }

    public static void add(PaymentSession session) {
        // A second add while a session is still registered throws and names the current owner.
        if (activePayments.size() >= MAX_ACTIVE_PAYMENTS) {
            throw new RuntimeException("previous payment instance still active! owner ID: " + current().getOwnerId());
        }
        log.debug("addTx {}", session.getOwnerId());
        activePayments.push(session);
    }

    public static boolean remove(String ownerId) {
        log.debug("removeTx {}", ownerId);
        boolean result = false;
        if (activePayments.isEmpty()) {
            log.debug("removeTx - list is empty");
        } else if (activePayments.get(0).getOwnerId().equals(ownerId)) {
            log.debug("removing tx...");
            PaymentSession session = activePayments.pop();
            PaymentLifecycle transaction = session.getTransaction();
            TransactionRecord handle = session.getHandle();
            transaction.finish(ownerId);
            result = true;
        } else {
            log.debug("removeTx - ownerID is different");
        }
        return result;
    }

}
