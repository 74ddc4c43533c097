/*
 * Keeps the suppress-alert checkbox icon in step with its checked state on each click, switching
 * between the selected and plain check drawables. It then calls createErrorDialog whatever the new
 * state is.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.view.View;

import com.melviza.hsbcpersonalbanking.R;

class WalletCheckboxListener implements View.OnClickListener {

  final NfcWalletManagementActivity activity;

  WalletCheckboxListener(NfcWalletManagementActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View arg0) {
    if (activity.suppressAlertCheckBox.isChecked()) {
      NfcWalletManagementActivity.logger.debug("checkbox selected");
      activity.suppressAlertCheckBox
          .setButtonDrawable(R.drawable.red_icon_check_selected);
    } else {
      NfcWalletManagementActivity.logger.debug("checkbox un-selected");
      activity.suppressAlertCheckBox.setButtonDrawable(R.drawable.red_icon_check);
    }
    activity.createErrorDialog();
  }

}
