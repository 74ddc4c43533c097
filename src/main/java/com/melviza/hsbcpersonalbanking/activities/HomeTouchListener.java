/*
 * Touch listener that passes every event to the activity's gesture detector. The event counts as
 * consumed only when the detector reports it handled.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

class HomeTouchListener implements OnTouchListener {
    final HomeActivity activity;

    HomeTouchListener(HomeActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View view, MotionEvent event) {
        return this.activity.gestureDetector.onTouchEvent(event);
    }
}
