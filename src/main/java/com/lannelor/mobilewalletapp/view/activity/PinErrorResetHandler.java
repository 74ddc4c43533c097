/*
 * Refreshes the fragment's displayed text on every event and ignores the header and values passed
 * with it.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinErrorResetHandler implements EventListener {

  final PinInputErrorFragment fragment;

  PinErrorResetHandler(PinInputErrorFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onEvent(String header, Object... eventValue) {
    fragment.updateText();
  }
}
