/*
 * Error path of CardSelectionLoader: it shows the card list and closes the progress dialog, which
 * may already be open when the failure happens.
 */
package com.lannelor.mobilewalletapp.view.activity;

class ShowCardListFallbackRunnable implements Runnable {
    final CardSelectionLoader parent;

    ShowCardListFallbackRunnable(CardSelectionLoader parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        TransactionListActivity.pushFragment(new TransactionCardList());
        LoadingDialogUtil.dismissProgress();
    }
}
