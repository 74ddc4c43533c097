/*
 * Background task that reads the stored language byte from the SIM storage cardlet and sets the
 * app locale from it. It then releases a waiting thread through the latch.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.Localization;
import com.brivarex.nfc.sim.counterreset.SimStorage;

import java.util.concurrent.CountDownLatch;

class LanguageLoadRunnable implements Runnable {

	final MainMenuActivity activity;
	final CountDownLatch latch;
	
	LanguageLoadRunnable(MainMenuActivity activity, CountDownLatch latch) {
		this.activity = activity;
		this.latch = latch;
	}
	
	@Override
	public void run() {
		try {
			//get language from storage cardlet 
			MainMenuActivity.LOG.debug("invoked get language from storage cardlet");
			byte[] data = SimStorage.readFromCard(2, activity.getApplicationContext());
			
			// The first byte selects the locale: 0 gives EN, 1 gives ZH_TW, 2 gives ZH_CN, and any
			// other value falls back to EN.
			if (data[0] == 0)
			{
				Localization.setLocale("EN");
			}
			else if (data[0] == 1)
			{
				Localization.setLocale("ZH_TW");
			}
			else if (data[0] == 2)
			{
				Localization.setLocale("ZH_CN");
			}
			else
			{
				Localization.setLocale("EN");
			}
		} catch (Exception e) {
			// A failed read, or a null or empty result, lands here, is logged, and leaves the
			// locale unchanged.
			MainMenuActivity.LOG.debug("get language from storage cardlet failed: " + e);
		}	
		MainMenuActivity.LOG.debug("get language from storage cardlet completed");
		// Counted down on both success and failure, so a thread waiting on the latch is always
		// released.
		latch.countDown();
	}  
}
