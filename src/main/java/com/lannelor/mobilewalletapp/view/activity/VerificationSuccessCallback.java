/*
 * Event listener for a successful verification. It ignores the event id and the parameters and
 * only reapplies the PIN screen's button styles.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class VerificationSuccessCallback implements EventListener {
    final TransactionListPINVerActivity activity;

    VerificationSuccessCallback(TransactionListPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String eventId, Object... params) {
        activity.applyButtonStyles();
    }
}
