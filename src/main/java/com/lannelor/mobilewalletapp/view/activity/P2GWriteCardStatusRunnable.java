/*
 * Calls SimStorage.writeToCard with 1 and the one-byte array {1}, sets MainMenuActivity.cardStatus
 * to 1, and then releases the bridge thread waiting on the latch.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.brivarex.nfc.sim.counterreset.SimStorage;

import java.util.concurrent.CountDownLatch;

class P2GWriteCardStatusRunnable implements Runnable {

  final P2GJavascriptBridge bridge;
  final CountDownLatch latch;

  P2GWriteCardStatusRunnable(P2GJavascriptBridge bridge, CountDownLatch latch) {
    this.bridge = bridge;
    this.latch = latch;
  }

  @Override
  public void run() {
    P2GWebViewActivity.log.info("invoked write storage data to update card status to applied...");
    SimStorage.writeToCard(1,
        new byte[]{1}, bridge.activity.getActivity().getApplicationContext());
    MainMenuActivity.cardStatus = 1;
    P2GWebViewActivity.log.info("completed write storage data");
    // Reached only when writeToCard returns normally.
    latch.countDown();
  }
}
