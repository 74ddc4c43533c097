/*
 * Event listener that, whatever event type or parameters it receives, calls refreshButtons on the
 * card list activity.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class CardListResumeCallback implements EventListener {

    final CardListActivity activity;

    CardListResumeCallback(CardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(final String eventType, final Object... eventParams) {

        activity.refreshButtons();
    }

}
