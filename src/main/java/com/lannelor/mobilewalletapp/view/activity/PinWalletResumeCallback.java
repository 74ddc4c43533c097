/*
 * Calls the activity's updateText2 each time the event fires and ignores the title and values it
 * carries.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinWalletResumeCallback implements EventListener {

  final PinInputWalletActivity activity;

  PinWalletResumeCallback(PinInputWalletActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onEvent(String title, Object... eventValues) {
    activity.updateText2();
  }
}
