/*
 * Logs each web view touch and returns false, so the view still handles the event itself.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchLogger implements View.OnTouchListener {

  final NfcActivity activity;

  WebViewTouchLogger(NfcActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    NfcActivity.logger.debug("webview on touch");
    return false;
  }

}
