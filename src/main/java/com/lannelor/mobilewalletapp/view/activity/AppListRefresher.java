/*
 * Background job that refreshes the payment application list through NfcSimSeWrapper, then
 * releases a latch so that PersoCompleteHandler, which waits on it, can continue.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.LOG;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.instance;

import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import java.util.concurrent.CountDownLatch;

class AppListRefresher implements Runnable {

	final PersoCompleteHandler owner;
	final CountDownLatch latch;

	AppListRefresher(PersoCompleteHandler owner, CountDownLatch latch) {
		this.owner = owner;
		this.latch = latch;
	}

	@Override
	public void run() {
		LOG.debug("invoke payment application list refresh");
		NfcSimSeWrapper.refreshCardletList(instance.getApplicationContext());

		LOG.debug("complete payment application list refresh");

		// Counted down last, after the refresh returns, so the waiting thread resumes only once
		// the list has been refreshed.
		latch.countDown();
	}
}
