/*
 * Same body as HeaderInitTask: a Runnable that calls refreshCardView on the given activity when it
 * runs.
 */
package com.lannelor.mobilewalletapp.view.activity;

class HeaderRefreshTask implements Runnable {

    final SmallHeaderedMmppuiActivity activity;

    HeaderRefreshTask(SmallHeaderedMmppuiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshCardView();
    }
}
