package com.lannelor.mobilewalletapp.view.activity;

import java.util.concurrent.CountDownLatch;

import com.brivarex.nfc.sim.counterreset.SimStorage;

class VelocityResetTask implements Runnable {
	final CountDownLatch latch;
	final CardListPinVerFragment f;

	VelocityResetTask(CardListPinVerFragment f2, CountDownLatch latch2) {
		f = f2;
		latch = latch2;
	}

	@Override
	public void run() {
		CardListPinVerFragment.log.debug("invoked clear velocity threshold");
		SimStorage.writeToCard(9,
				new byte[] { 0x00 }, f.getActivity().getApplicationContext());
		CardListPinVerFragment.log.debug("clear velocity threshold completed");
		latch.countDown();
	}

}
