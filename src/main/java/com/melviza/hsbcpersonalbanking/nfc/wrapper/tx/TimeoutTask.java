/*
 * Timer task that runs on the Timer's thread and forwards expiry to the payment's onTimeout.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper.tx;

import java.util.TimerTask;

class TimeoutTask extends TimerTask {

    final NfcContactlessPayment payment;

    TimeoutTask(NfcContactlessPayment transaction) {
        payment = transaction;
    }

    @Override
    public void run() {
        payment.onTimeout();
    }
}
