/*
 * Switches the main menu's tab when a tab menu entry is clicked, but only while no payment is
 * active and the tab menu is shown.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.ViewIds;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

class MainMenuMenuClickListener implements View.OnClickListener {

	final MainMenuActivity activity;
	
	MainMenuMenuClickListener(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		if (!activity.isPaymentActive && activity.isTabMenuShown) {
			if(v.getId() == ViewIds.layout_get_a_card_menu) 
			{
				// disconnect the cardlet in the background and wait for it, at most 3 seconds
				CountDownLatch latch = new CountDownLatch(1);
				
				// Tab 0 waits at most 3 seconds for the background cardlet disconnect, then
				// switches even if the wait timed out.
				MainMenuActivity.backgroundExecutor.execute(new SpuiDisconnectTaskA(this, latch));
				
				try {
					latch.await(3, TimeUnit.SECONDS);
				}
				catch (InterruptedException e) {
					// Restores the interrupt flag so later code can still see the interruption.
					// The tab switch goes ahead regardless.
					Thread.currentThread().interrupt();
				}
				
				activity.welcomeState = 3;
				activity.selectTab(0); 
			}
			else if (v.getId() == ViewIds.layout_payment_menu) {
				// The payment tab switches at once, with no disconnect or wait.
				activity.selectTab(1);
			}
			else if (v.getId() == ViewIds.layout_recent_activity_menu) {
				CountDownLatch latch = new CountDownLatch(1);
				
				// Recent activity uses the same 3-second bounded wait for a cardlet disconnect
				// before it switches to tab 2.
				MainMenuActivity.backgroundExecutor.execute(new SpuiDisconnectTaskB(this, latch));
				
				try {
					latch.await(3, TimeUnit.SECONDS);
				}
				catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
				
				activity.selectTab(2);
			}
		}
	}
}
