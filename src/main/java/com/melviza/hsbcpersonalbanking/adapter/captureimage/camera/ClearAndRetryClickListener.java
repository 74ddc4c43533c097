package com.melviza.hsbcpersonalbanking.adapter.captureimage.camera;

import android.app.Activity;
import android.view.View;

/**
 * Click listener for clear and retry button.
 * Discards the captured image, removes the review view and reports code 0103.
 */
class ClearAndRetryClickListener implements View.OnClickListener {
    final CaptureImageController controller;
    final Activity activity;

    ClearAndRetryClickListener(CaptureImageController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (controller.capturedBitmap != null) {
            controller.capturedBitmap.recycle();
            controller.capturedBitmap = null;
        }
        controller.removeReviewView(activity);

        controller.finishWithError("0103");
    }
}
