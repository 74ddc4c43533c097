/*
 * Runnable that ActivityNavigator.refresh posts to the card list's UI thread; it logs and asks the
 * CardListActivity to show the transaction result.
 */
package com.lannelor.mobilewalletapp.view;

import com.lannelor.mobilewalletapp.view.activity.CardListActivity;

class CompletionRunnable implements Runnable {
    final ActivityNavigator outer;

    final CardListActivity activity;

    CompletionRunnable(ActivityNavigator activitynavigator, CardListActivity cardlistactivity) {
        outer = activitynavigator;
        activity = cardlistactivity;
    }

    @Override
    public void run() {
        ActivityNavigator.LOG.debug("@@ onTransactionCompleted...");
        activity.showTransactionResult();
    }
}
