/*
 * Switches the main menu to its first tab (index 0); the bridge runs it on the UI thread after
 * eligibility passes with a passcode already set.
 */
package com.lannelor.mobilewalletapp.view.activity;

class P2GWelcomeScreenRunnable implements Runnable {

  final P2GJavascriptBridge bridge;

  P2GWelcomeScreenRunnable(P2GJavascriptBridge bridge) {
    this.bridge = bridge;
  }

  @Override
  public void run() {
    bridge.activity.mainMenu.selectTab(0);
  }
}
