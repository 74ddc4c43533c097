/*
 * Forwards every event to the activity's onPageSetup and ignores the event name and arguments, so
 * each notification reruns page setup.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class P2GEventListener implements EventListener {

  final P2GWebViewActivity activity;

  P2GEventListener(P2GWebViewActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onEvent(String headerValue, Object... args) {
    activity.onPageSetup();
  }
}
