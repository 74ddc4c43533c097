/*
 * Deletes the last PIN character when the field has focus and is not empty. The confirm button is
 * disabled once fewer than six characters remain.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class WalletPinBackspaceListener implements View.OnClickListener {

  final PinInputWalletActivity activity;

  WalletPinBackspaceListener(PinInputWalletActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    int pinLength = activity.pinInput.getText().toString().length();

    if (activity.pinInput.hasFocus() && (pinLength > 0)) {
      String originalPin = activity.pinInput.getText().toString();
      // E.g. "12345" becomes "1234".
      String newPin = originalPin.substring(0, originalPin.length() - 1);

      activity.pinInput.setText(newPin);
      pinLength = activity.pinInput.getText().toString().length();
      activity.pinInput.setSelection(pinLength, pinLength);
    }

    // Runs even when nothing was deleted, using the length read earlier, so a field without focus
    // and under six characters also turns the button off.
    if (activity.confirmButton.isEnabled() && activity.confirmButton.isClickable() &&
        (pinLength < 6)) {
      // Disable the OK button
      activity.confirmButton.setEnabled(false);
      activity.confirmButton.setClickable(false);
    }
  }
}
