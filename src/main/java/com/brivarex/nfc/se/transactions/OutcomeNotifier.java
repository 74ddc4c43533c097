/*
 * Delivers a payment result to the listener on the main thread, choosing exactly one callback from
 * two flags.
 */
package com.brivarex.nfc.se.transactions;

import com.brivarex.nfc.se.contactless.TransactionOutcome;

class OutcomeNotifier implements Runnable {

    final ContactlessPayment payment;
    /**
     * Holds the first notifyOutcome argument, which PaymentTask fills with the timed-out flag.
     */
    final boolean cancelled;
    final TransactionOutcome outcome;
    final TransactionRecord record;

    OutcomeNotifier(ContactlessPayment payment,
                     boolean cancelled,
                     TransactionOutcome result,
                     TransactionRecord session) {
        
        this.payment = payment;
        this.cancelled = cancelled;
        this.outcome = result;
        this.record = session;
    }
    
    public void run() {
        
        // The stored flag is checked before payment.cancelled, so a run that both timed out and
        // was cancelled reports onFinished; outcome is only dereferenced on the last branch.
        if (this.cancelled) {
        
            payment.listener.onFinished();
        }
        else {
        
            if (payment.cancelled) {
                    payment.listener.onCancelled();
            }   
            else {
                
                ContactlessPayment.LOG.debug("Transaction Outcome {}", this.outcome.name());
                payment.listener.onOutcome(this.outcome, this.record);
            }
            }
    }
}
