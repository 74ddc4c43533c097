package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

/** Colours the other-card button of the recent-activity tab in the new theme. */
class TransactionThemeCallback implements EventListener {

    final TransactionListActivity activity;

    TransactionThemeCallback(TransactionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String eventName, Object... payload) {
        activity.updateOtherCardColor();
    }
}
