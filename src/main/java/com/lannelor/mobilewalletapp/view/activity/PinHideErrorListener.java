/*
 * On click, hides the PIN keypad layout with View.GONE, so it no longer takes up layout space.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinHideErrorListener implements View.OnClickListener {

  final PinInputWalletActivity activity;

  PinHideErrorListener(PinInputWalletActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.keypadLayout.setVisibility(View.GONE);
  }
}
