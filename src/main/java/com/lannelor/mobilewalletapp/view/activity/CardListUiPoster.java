/*
 * Runnable, usable from any thread, that hands a new CardListUiUpdater to the activity's UI
 * thread.
 */
package com.lannelor.mobilewalletapp.view.activity;

class CardListUiPoster implements Runnable {

    final CardListActivity activity;

    CardListUiPoster(CardListActivity actv) {
        this.activity = actv;
    }

    @Override
    public void run() {

        activity.runOnUiThread(new CardListUiUpdater(this));

    }
}
