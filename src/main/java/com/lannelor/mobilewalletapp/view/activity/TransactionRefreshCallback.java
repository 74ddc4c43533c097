/*
 * Callback that rebuilds the other-card button through setupOtherCardButton on every event; the
 * name and arguments are not used.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class TransactionRefreshCallback implements EventListener {

    final TransactionListActivity activity;

    TransactionRefreshCallback(TransactionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String event, Object[] args) {
        activity.setupOtherCardButton();

    }

}
