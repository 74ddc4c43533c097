/*
 * Appends the digit taken from the last character of the clicked button's resource entry name to
 * the PIN field. The confirm button is enabled once the PIN reaches six characters.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinDigitButtonListener implements View.OnClickListener {

  final PinInputWalletActivity activity;

  PinDigitButtonListener(PinInputWalletActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    String buttonId = activity.getResources().getResourceEntryName(view.getId());
    // E.g. a resource entry name ending in 7 appends "7".
    String currNum = buttonId.substring(buttonId.length() - 1);
    int pinLength = activity.pinInput.getText().toString().length();

    if (activity.pinInput.hasFocus() && (pinLength <= 6)) {
      activity.pinInput.setText(activity.pinInput.getText().toString() + currNum);
      pinLength = activity.pinInput.getText().toString().length();
      // Moves the cursor to the end, since setText replaces the whole text.
      activity.pinInput.setSelection(pinLength, pinLength);

      // Set enabled to true when PIN length is 6
      if (pinLength == 6) {
        activity.confirmButton.setEnabled(true);
        activity.confirmButton.setClickable(true);
      }
    }
  }
}
