/*
 * Hides the main menu's tab layout. TransactionLoadTask posts it to the UI thread after pushing
 * the PIN fragment.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class HideProgressTask implements Runnable {

    final TransactionLoadTask task;

    HideProgressTask(TransactionLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MainMenuActivity.instance.tabMenuLayout.setVisibility(View.GONE);
    }

}
