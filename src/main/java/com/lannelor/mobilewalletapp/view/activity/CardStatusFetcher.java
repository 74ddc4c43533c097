/*
 * Background job that reads from the card with the argument 4, stores the result in the activity's
 * defaultCardAid, then releases a latch for the waiting caller.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.CardListActivity.log;

import com.brivarex.nfc.sim.counterreset.SimStorage;

import java.util.concurrent.CountDownLatch;

class CardStatusFetcher implements Runnable {

	final CardListActivity activity;
	final CountDownLatch latch;

	CardStatusFetcher(CardListActivity activity, CountDownLatch latch) {
		this.activity = activity;
		this.latch = latch;
	}

	@Override
	public void run() {
		log.debug("invoked get card status");
		activity.defaultCardAid = SimStorage.readFromCard(4, activity.getApplicationContext());
		log.debug("get card status completed");

		// The countdown follows the field write, so a thread returning from await on this latch
		// sees the new defaultCardAid.
		latch.countDown();
	}
}
