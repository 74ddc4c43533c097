/*
 * Same retake steps as RetakeClickListener, reached through the controller directly. It recycles
 * capturedBitmap, then reconfigures the camera in landscape mode or removes the review layout in
 * portrait, and switches the flash off in either case.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.camera;

import android.app.Activity;
import android.view.View;


/**
 * Click listener for a retake button bound directly to the controller.
 * Returns to camera view for new capture.
 */
class RetakeDirectClickListener implements View.OnClickListener {
    final CaptureImageController controller;
    final Activity activity;

    RetakeDirectClickListener(CaptureImageController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (controller.capturedBitmap != null) {
            controller.capturedBitmap.recycle();
            controller.capturedBitmap = null;
        }
        if (controller.landscapeMode) {
            controller.startCapture();
            try {
                controller.configureCamera();
            } catch (Exception e) {
                CaptureImageController.logger.error(getClass().getName(), "initialize error: " + e.getMessage());
            }

            controller.setFlashEnabled(false);
        } else {
            // The null check lets the portrait branch run even when no review layout was ever
            // shown.
            if (controller.reviewLayout != null) {
                controller.removeReviewView(activity);
            }

            controller.setFlashEnabled(false);
        }
    }
}
