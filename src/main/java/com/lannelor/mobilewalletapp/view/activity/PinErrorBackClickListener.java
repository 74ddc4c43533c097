/*
 * Handles the error screen's back button by calling onBackPressed on the fragment's main menu,
 * treating the click as a back press.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class PinErrorBackClickListener implements View.OnClickListener {

  final PinInputErrorFragment fragment;

  PinErrorBackClickListener(PinInputErrorFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View buttonView) {
    fragment.mainMenu.onBackPressed();
  }
}
