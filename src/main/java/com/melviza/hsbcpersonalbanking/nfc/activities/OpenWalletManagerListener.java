/*
 * Handles the click that leaves for the wallet manager: calls createErrorDialog when
 * allowSuppressAlert is set, starts an activity for the wallet-manager intent action, then
 * finishes this one.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.content.Intent;
import android.view.View;

class OpenWalletManagerListener implements View.OnClickListener {

  final NfcWalletManagementActivity activity;

  OpenWalletManagerListener(NfcWalletManagementActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    if (activity.allowSuppressAlert) {
      activity.createErrorDialog();
    }
    final Intent intent = new Intent("com.samsung.android.WALLET_MANAGER");
    activity.startActivity(intent);
    activity.finish();
  }

}
