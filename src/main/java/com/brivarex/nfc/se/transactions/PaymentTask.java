/*
 * Runs one contactless payment on the executor thread, coordinating through ContactlessPayment's
 * fields with the caller blocked in startTransaction, the broadcast receiver and the main thread.
 * It registers for field and AID broadcasts, checks the card, stops the secure element and
 * releases the caller, then, only after a SUCCESS check, waits for AID selection,
 * finishTransaction or onTimeout, waits for the device to leave the field and reads the final
 * state. The secure element is restarted on every path past open, and the listener is notified
 * only when no exception escapes.
 */
package com.brivarex.nfc.se.transactions;

import android.content.Intent;
import android.content.IntentFilter;

import com.brivarex.nfc.se.SecureElementException;
import com.brivarex.nfc.se.contactless.TransactionOutcome;

import java.util.concurrent.CountDownLatch;

class PaymentTask implements Runnable {
    
    final ContactlessPayment payment;
    final CountDownLatch startedLatch;
    
    PaymentTask(ContactlessPayment payment, CountDownLatch startedLatch) {
     
        this.payment = payment;
        this.startedLatch = startedLatch;        
    }

    @Override
    public void run() {
        
        payment.secureElement.open();
        
        try {
            
            TransactionOutcome transactionOutcome;
            TransactionRecord session = null;
            boolean receiverRegistered = false;
            
            try {
                // - register a receiver for the RF field and AID selection broadcasts
                
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ContactlessPayment.seListenDeactivatedAction);
                intentFilter.addAction(ContactlessPayment.aidSelectedAction);
                intentFilter.addAction(ContactlessPayment.seListenActivatedAction);
                intentFilter.addCategory(Intent.CATEGORY_DEFAULT);

                // The payment object is itself the receiver, so its onReceive sets rfFieldActive
                // and counts down paymentLatch while this thread waits; receiverRegistered tells
                // the finally block whether an unregister is still owed.
                payment.context.registerReceiver(payment, intentFilter);
                receiverRegistered = true;

                
                // - check card for restrictions
                try {
                    
                    // A nonzero mode parses the full result from the secure element; mode 0 only
                    // asks whether the applet is blocked, mapping blocked to REQUIRES_CVM and
                    // otherwise to SUCCESS.
                    if (payment.transactionMode != 0) {
        
                        // full   
                        payment.result = payment.secureElement.parseResult(payment.transactionData);
                    }
                    else {
                        
                        // fast
                        if (payment.secureElement.isBlocked(payment.transactionData)) {
                    
                            payment.result = com.brivarex.nfc.se.TransactionOutcome.REQUIRES_CVM;
                        }
                        else {
                            
                            payment.result = com.brivarex.nfc.se.TransactionOutcome.SUCCESS; 
                        }
                    }
                }
                finally {
                    
                    // Stops the secure element even when the check throws; the matching start is
                    // in the outer finally.
                    payment.secureElement.stop();
                }
                
                // Releases startTransaction once the check result is readable through getResult;
                // the second countDown in the finally then has no effect, since a latch at zero
                // stays at zero.
                startedLatch.countDown();
                
                // Any check result other than SUCCESS ends the task: the finally still restarts
                // the secure element, but the listener gets no notification. The flag is cleared
                // so the finally does not unregister again, which Android rejects with
                // IllegalArgumentException.
                if (payment.result != com.brivarex.nfc.se.TransactionOutcome.SUCCESS) {
                
                    payment.context.unregisterReceiver(payment);
                    receiverRegistered = false;
                    return;
                }
                
                // - wait for the card broadcast received or a caller cancellation via a call 
                //   to finishTransaction
                
                ContactlessPayment.LOG.debug("Awaiting payment");
                
                // Released by an AID_SELECTED broadcast, finishTransaction or onTimeout; an
                // interrupt jumps to the catch below, skipping notification while the finally
                // still runs.
                payment.paymentLatch.await();

                // give consumer time to respond
                if (!payment.cancelled) {
                    
                    // Skipped on cancel; an interrupt during the pause restores the thread's
                    // interrupt status and carries on.
                    try {
                    
                        Thread.sleep(500);
                    }
                    catch (InterruptedException e) {
                        
                        Thread.currentThread().interrupt();
                    }
                }
                
                // only unregistered once we know that the device has left the RF field
                
                while (payment.rfFieldActive) {
                    
                    // Polls every 100 ms until the receiver clears rfFieldActive on
                    // SE_LISTEN_DEACTIVATED; if the field was never activated the loop is not
                    // entered.
                    try {
                        
                        Thread.sleep(100);
                    }
                    catch (InterruptedException e) {
                        
                        Thread.currentThread().interrupt();
                    }
                }
                
                ContactlessPayment.LOG.debug("device exit RF field");
                payment.context.unregisterReceiver(payment);
                receiverRegistered = false;
                
                // inspect the state after the transaction
                
                if (payment.transactionMode != 0) {
                    
                    // Full mode reads the status and fast mode selects the applet again; either
                    // result becomes the reported outcome.
                    transactionOutcome = payment.secureElement.getStatus();
                }
                else {
                    
                    transactionOutcome = payment.secureElement.selectApplet(payment.transactionData);
                }
                
                ContactlessPayment.LOG.debug("Payment recieved (timed out? {}) (cancelled? {})",
                        new Object[] {payment.timedOut, payment.cancelled});
                
                if (payment.timedOut || payment.cancelled) {
                    
                    ContactlessPayment.LOG.debug("invalidating verified passcode...");
                    // Runs for timeouts and cancellations alike, before the outcome decides
                    // whether a session is opened.
                    payment.secureElement.unlockApplet(payment.transactionData);
                }
                
                if ((transactionOutcome == TransactionOutcome.COMPLETED_ONLINE) ||
                        (transactionOutcome == TransactionOutcome.COMPLETED_OFFLINE)||
                         (transactionOutcome == TransactionOutcome.REQUIRES_CONSUMER_DEVICE_CVM) ||
                          (transactionOutcome == TransactionOutcome.DECLINED_OFFLINE) ||
                            (transactionOutcome == TransactionOutcome.NO_MATCHING_CONTRACTLESS_TRANS_PATH)) {

                    // A session record is opened for these five outcomes only; for any other
                    // outcome the listener receives a null record.
                    session = payment.secureElement.openSession(payment.transactionData, 1);
                }
            }
            finally {
                
                // always restart the secure element and release the waiting caller
                if (receiverRegistered) {
                    
                    // Reached only when an exception left the receiver still registered.
                    payment.context.unregisterReceiver(payment);
                }
                payment.secureElement.start();
                startedLatch.countDown();
            }
            
            // - notify the caller, only in the absence of an error
            payment.notifyOutcome(payment.timedOut, transactionOutcome, session);
        }
        catch (InterruptedException ex) {

            Thread.currentThread().interrupt();
        }
        catch (SecureElementException ex) {

            // A secure element failure from any step is posted to the listener's onError on the
            // main thread, and no outcome is sent.
            payment.notifyError(ex);
        }
    }
}
