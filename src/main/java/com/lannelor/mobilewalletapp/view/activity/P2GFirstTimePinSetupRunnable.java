/*
 * Logs the step and asks the shared main menu instance to show first-time PIN setup; the bridge
 * runs it on the UI thread through runOnUiThread.
 */
package com.lannelor.mobilewalletapp.view.activity;

class P2GFirstTimePinSetupRunnable implements Runnable {

  final P2GJavascriptBridge bridge;

  P2GFirstTimePinSetupRunnable(P2GJavascriptBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public void run() {
    P2GWebViewActivity.log.info("First Time PIN Setup initiates.");
    MainMenuActivity.instance.showFirstTimePin();
  }
}
