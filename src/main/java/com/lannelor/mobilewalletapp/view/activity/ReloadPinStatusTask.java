/*
 * Reloads the passcode settings screen's SIM state and then releases the latch, so a caller
 * waiting on it continues only after the reload.
 */
package com.lannelor.mobilewalletapp.view.activity;

import java.util.concurrent.CountDownLatch;

class ReloadPinStatusTask implements Runnable {
    final SettingsPinPrefActivity activity;
    final CountDownLatch latch;

    ReloadPinStatusTask(SettingsPinPrefActivity activity, CountDownLatch latch) {
        this.activity = activity;
        this.latch = latch;
	}

	@Override
	public void run() {
    	activity.log.info("invoke reload passcode status: {}");
    	activity.loadSimState();
    	activity.log.info("reload passcode status completed");
    	latch.countDown();
    }
}
