/*
 * Last UI step of a successful card load: it enables the card details and closes the progress
 * dialog that ShowCardMessageRunnable opened.
 */
package com.lannelor.mobilewalletapp.view.activity;

class EnableAfterLoadRunnable implements Runnable {
    final CardSelectionLoader parent;

    EnableAfterLoadRunnable(CardSelectionLoader parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.showCardDetails(true);
        LoadingDialogUtil.dismissProgress();
    }
}
