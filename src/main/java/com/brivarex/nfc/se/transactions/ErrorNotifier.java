/*
 * Carries a secure element failure onto the main thread, where notifyError posts it, and hands it
 * to the listener's onError.
 */
package com.brivarex.nfc.se.transactions;

import com.brivarex.nfc.se.SecureElementException;

class ErrorNotifier implements Runnable {

    final ContactlessPayment payment;
    final SecureElementException error;
    
    ErrorNotifier(ContactlessPayment payment, SecureElementException error) {
        
        this.payment = payment;
        this.error= error;
    }
    
    public void run() {
        
        payment.listener.onError(error);
    }
}
