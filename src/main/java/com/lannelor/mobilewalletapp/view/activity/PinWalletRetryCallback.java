/*
 * Reapplies the activity's theme through applyTheme each time the event fires; the title and
 * values it carries are not read.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinWalletRetryCallback implements EventListener {

  final PinInputWalletActivity activity;

  PinWalletRetryCallback(PinInputWalletActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onEvent(String title, Object... eventValues) {
    activity.applyTheme();
  }
}
