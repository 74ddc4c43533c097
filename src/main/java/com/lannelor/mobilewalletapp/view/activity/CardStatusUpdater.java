/*
 * Background job that writes the single byte 2 to the card with the argument 1. Only when the
 * write reports success does it set the shared cardStatus to 2.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.LOG;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.cardStatus;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.instance;

import com.brivarex.nfc.sim.counterreset.SimStorage;

import java.util.concurrent.CountDownLatch;

class CardStatusUpdater implements Runnable {

	final PersoCompleteHandler owner;
	final CountDownLatch latch;

	CardStatusUpdater(PersoCompleteHandler owner, CountDownLatch latch) {
		this.owner = owner;
		this.latch = latch;
	}

	@Override
	public void run() {
		LOG.debug("invoke update card status... CARD_STATUS_DOWNLOADED");
		if (SimStorage.writeToCard(1,
				new byte[] { 2 },
				instance.getApplicationContext())) {
			// PersoCompleteHandler schedules this job only while cardStatus is not 2, so a
			// successful write stops later completions from repeating it.
			cardStatus = 2;
		}

		LOG.debug("complete update card status");
		// Counted down whether or not the write succeeded, so the waiting handler is released
		// either way.
		latch.countDown();
	}
}
