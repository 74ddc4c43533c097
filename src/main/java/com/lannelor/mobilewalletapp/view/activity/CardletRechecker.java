/*
 * Background job, run after a key replacement completes, that re-checks the cardlets using the
 * value of getSimMno from ConfigStore, then releases the latch that PersoCompleteHandler waits on.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.LOG;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.instance;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import java.util.concurrent.CountDownLatch;

class CardletRechecker implements Runnable {

	final PersoCompleteHandler owner;
	final CountDownLatch latch;

	CardletRechecker(PersoCompleteHandler owner, CountDownLatch latch) {
		this.owner = owner;
		this.latch = latch;
	}

	@Override
	public void run() {
		LOG.debug("invoke re-checking of cardlets");
		try {
			NfcSimSeWrapper.checkCardlets(instance.getApplicationContext(),
					ConfigStore.getInstance().getSimMno());
		} catch (Exception e) {
			// Failures are only logged, so the latch below is still counted down and the waiting
			// handler is not left blocked.
			LOG.error(e.getMessage(), e);
		}
		LOG.debug("complete invoke re-checking of cardlets");

		latch.countDown();
	}
}
