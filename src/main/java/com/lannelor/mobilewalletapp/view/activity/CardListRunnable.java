/*
 * Posts a CardListRefreshRunnable onto the owning activity's UI thread, so callers on any thread
 * can trigger a refresh.
 */
package com.lannelor.mobilewalletapp.view.activity;

class CardListRunnable implements Runnable {

    final CardListActivity owner;

    CardListRunnable(CardListActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.runOnUiThread(new CardListRefreshRunnable(this));
    }

}
