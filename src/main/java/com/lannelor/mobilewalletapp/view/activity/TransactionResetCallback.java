/*
 * Callback that sends the activity back to the main menu on every event, whatever its name or
 * arguments.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class TransactionResetCallback implements EventListener {

    final TransactionListActivity activity;

    TransactionResetCallback(TransactionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String event, Object[] args) {
        activity.goToMainMenu();
    }

}
