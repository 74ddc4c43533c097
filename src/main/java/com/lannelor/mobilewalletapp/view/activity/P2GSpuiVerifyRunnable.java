/*
 * Runs SPUI AID validation on a worker thread for the bridge's STARTPAYMENT event and releases the
 * waiting caller through the latch.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.sim.json.NfcSimSupportedMno;

import java.util.concurrent.CountDownLatch;

class P2GSpuiVerifyRunnable implements Runnable {
  final P2GJavascriptBridge bridge;
  final CountDownLatch latch;

  P2GSpuiVerifyRunnable(
      P2GJavascriptBridge bridge,
      CountDownLatch latch) {
    this.bridge = bridge;
    this.latch = latch;
  }

  @Override
  public void run() {
    P2GWebViewActivity.log.info("invoked SPUI verification...");
    try {
      NfcSimSupportedMno currentMno = ConfigStore.getInstance().getSimMno();
      // A missing SIM operator config is turned into an exception, so it is logged the same way as
      // validation failures.
      if (currentMno == null) {
        throw new Exception("current SIM card config not found from properties manager");
      }
      bridge.activity.validateSpuiAid(currentMno);
    } catch (Exception e) {
      P2GWebViewActivity.log.error(e.getMessage(), e);
    }
    P2GWebViewActivity.log.info("completed SPUI verification...");
    // Reached after any caught Exception, so the bridge's await returns even when validation
    // fails.
    latch.countDown();
  }
}
