package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

/**
 * Cancels and closes the acceptance activity when clicked.
 */
class AcceptButtonListener implements View.OnClickListener {

  final AcceptanceActivity activity;

  /**
   * Constructs a new listener.
   * 
   * @param activity The acceptance activity.
   */
  AcceptButtonListener(AcceptanceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    activity.cancelAndClose();
  }
}
