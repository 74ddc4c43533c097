/*
 * Runnable that asks the given activity to refresh its card view when run; it holds only the
 * activity reference.
 */
package com.lannelor.mobilewalletapp.view.activity;

class HeaderInitTask implements Runnable {

    final SmallHeaderedMmppuiActivity activity;

    HeaderInitTask(SmallHeaderedMmppuiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshCardView();
    }
}
