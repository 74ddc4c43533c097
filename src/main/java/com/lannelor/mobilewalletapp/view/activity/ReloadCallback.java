/*
 * Callback that refreshes the list's labels on every event; the event name and arguments are not
 * used.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class ReloadCallback implements EventListener {

    final TransactionCardList list;

    ReloadCallback(TransactionCardList list) {
        this.list = list;
    }

    @Override
    public void onEvent(String event, Object[] args) {
        list.refreshLabels();
    }

}
