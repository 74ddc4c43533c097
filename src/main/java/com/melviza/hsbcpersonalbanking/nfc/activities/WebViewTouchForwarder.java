/*
 * Passes every web view touch to the activity's gesture detector and returns false, so the web
 * view still handles the event itself.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.view.MotionEvent;
import android.view.View;

class WebViewTouchForwarder implements View.OnTouchListener {

  final NfcActivity activity;

  WebViewTouchForwarder(NfcActivity activity) {
    this.activity = activity;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    NfcActivity.logger.debug("webview on touch");

    activity.gestureDetector.onTouchEvent(event);
    return false;
  }

}
