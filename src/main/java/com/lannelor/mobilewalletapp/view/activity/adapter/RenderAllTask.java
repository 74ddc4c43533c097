/*
 * Executed by CardAdapter.refresh on the executor. It renders every card in originalCards through
 * CardAdapter.renderCard, which fills cardImages, and then releases the caller's latch.
 */
package com.lannelor.mobilewalletapp.view.activity.adapter;

import java.util.concurrent.CountDownLatch;

class RenderAllTask implements Runnable {
	final CardAdapter cardAdapter;
	final CountDownLatch latch;
	
	RenderAllTask(CardAdapter adapter, CountDownLatch latch) {
		this.cardAdapter = adapter;
		this.latch = latch;
	}
	
	public void run() {
		for (int i = 0; i < CardAdapter.originalCards.size(); i++) {
			CardAdapter.renderCard(CardAdapter.context, CardAdapter.originalCards.get(i));
		}
		
		latch.countDown();
	}
}
