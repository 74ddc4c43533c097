/*
 * Event listener that ignores the event type and parameters and calls updateText on the card list
 * activity whenever it fires.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class CardListRefreshCallback implements EventListener {

    final CardListActivity activity;

    CardListRefreshCallback(CardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(String eventType, Object... eventParams) {

        activity.updateText();
    }

}
