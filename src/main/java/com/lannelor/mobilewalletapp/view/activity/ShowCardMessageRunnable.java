/*
 * Runs just before the card is loaded: it opens the progress dialog with an empty message and
 * makes the list layout visible.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class ShowCardMessageRunnable implements Runnable {
    final CardSelectionLoader parent;

    ShowCardMessageRunnable(CardSelectionLoader parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        LoadingDialogUtil.showProgress(parent.activity, "");
        parent.activity.listLayout.setVisibility(View.VISIBLE);
    }
}
