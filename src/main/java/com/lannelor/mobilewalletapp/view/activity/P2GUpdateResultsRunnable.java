/*
 * Starts a main-menu service request with the activity's extraParam and spuiAid, read at run time,
 * so the values set just before posting are the ones sent.
 */
package com.lannelor.mobilewalletapp.view.activity;

class P2GUpdateResultsRunnable implements Runnable {

  final P2GJavascriptBridge bridge;
  final P2GWebViewActivity activity;

  P2GUpdateResultsRunnable(P2GJavascriptBridge bridge, P2GWebViewActivity activity) {
    this.bridge = bridge;
    this.activity = activity;
  }

  @Override
  public void run() {
    bridge.activity.mainMenu.startServiceRequest(bridge.activity.extraParam, bridge.activity.spuiAid);
  }
}
