/*
 * Event listener for a failed verification. It ignores the event id and the parameters and only
 * refreshes the PIN screen's view state.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class VerificationFailureCallback implements EventListener {
    final TransactionListPINVerActivity activity;

    VerificationFailureCallback(TransactionListPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String eventId, Object... params) {
        activity.refreshViewState();
    }
}
