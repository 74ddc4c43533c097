package com.lannelor.mobilewalletapp.view.activity;

/**
 * Tells the user that PayPass could not be switched on, with the error that the configuration holds.
 */
class PayPassFailUiTask implements Runnable {

    final CardListActivity activity;

    PayPassFailUiTask(CardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showConfigErrorDialog();
    }
}
