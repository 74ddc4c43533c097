/*
 * Locked-card path of CardSelectionLoader: it shows the card list and leaves the progress dialog
 * alone, because none was opened on this path.
 */
package com.lannelor.mobilewalletapp.view.activity;

class ShowCardListRunnable implements Runnable {
    final CardSelectionLoader parent;

    ShowCardListRunnable(CardSelectionLoader parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        TransactionListActivity.pushFragment(new TransactionCardList());
    }
}
