/*
 * Background task used by the recent activity menu click. It disconnects the cardlet with the app
 * context and the configured language and logs any exception, then counts down the latch.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import java.util.concurrent.CountDownLatch;

class SpuiDisconnectTaskB implements Runnable {

	final MainMenuMenuClickListener parent;
	final CountDownLatch latch;	
	
	SpuiDisconnectTaskB(MainMenuMenuClickListener parent, CountDownLatch latch) {
		this.parent = parent;
		this.latch = latch;
	}
	
	@Override
	public void run() {
		
		MainMenuActivity.LOG.debug("invoked SPUI disconnect");
		try {
			NfcSimSeWrapper.disconnectCardlet(parent.activity.getApplicationContext(), ConfigStore.getInstance()
			.getLanguage());
			MainMenuActivity.LOG.debug("completed SPUI disconnect");
		}
		catch (Exception ex) {
			MainMenuActivity.LOG.error(ex.getMessage(), ex);
		}
		
		// Reached on success and failure alike, so the click listener's bounded wait ends early.
		latch.countDown();
		
	}

}
