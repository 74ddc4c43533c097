/*
 * Shows the wrong-passcode message in the PIN screen's error view, and because it changes a view
 * it must run on the UI thread.
 */
package com.lannelor.mobilewalletapp.view.activity;

class PinDisplayUpdater implements Runnable {
    final TransactionListPINVerActivity activity;

    PinDisplayUpdater(TransactionListPINVerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.errorMessageView.setText(activity.getWrongPasscodeMessage());
    }
}
