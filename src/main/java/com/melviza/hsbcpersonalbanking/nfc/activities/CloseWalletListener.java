/*
 * Handles the wallet screen's close click: when allowSuppressAlert is set it first calls
 * createErrorDialog, then it always finishes the activity.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.view.View;

class CloseWalletListener implements View.OnClickListener {

  final NfcWalletManagementActivity activity;

  CloseWalletListener(NfcWalletManagementActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    if (activity.allowSuppressAlert) {
      activity.createErrorDialog();
    }
    activity.finish();
  }

}
