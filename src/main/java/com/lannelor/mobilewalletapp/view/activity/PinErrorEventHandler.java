/*
 * Reapplies the fragment's theme whenever the event fires; the title and values passed in are
 * ignored.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class PinErrorEventHandler implements EventListener {

  final PinInputErrorFragment fragment;

  PinErrorEventHandler(PinInputErrorFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onEvent(String title, Object... values) {
    fragment.applyTheme();
  }
}
