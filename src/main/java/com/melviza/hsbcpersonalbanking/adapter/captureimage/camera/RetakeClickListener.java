/*
 * Discards the reviewed photo and returns to shooting. onClick recycles and nulls capturedBitmap.
 * In landscape mode it then calls startCapture and configureCamera, and in portrait it removes the
 * review layout if one exists. Both branches end with setFlashEnabled(false).
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.camera;

import android.app.Activity;
import android.view.View;


/**
 * Click listener for retake button on review screen.
 * Returns to camera view for new capture.
 */
class RetakeClickListener implements View.OnClickListener {
    final PictureTakenListener pictureCallback;
    final Activity activity;

    RetakeClickListener(PictureTakenListener pictureCallback, Activity activity) {
        this.pictureCallback = pictureCallback;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Recycling frees the pixel memory now, and nulling the field keeps later code from
        // touching a recycled bitmap. The null check makes a repeated tap harmless.
        if (pictureCallback.controller.capturedBitmap != null) {
            pictureCallback.controller.capturedBitmap.recycle();
            pictureCallback.controller.capturedBitmap = null;
        }
        if (pictureCallback.controller.landscapeMode) {
            pictureCallback.controller.startCapture();
            // A configureCamera failure is only logged, so the flash is still switched off
            // afterwards.
            try {
                pictureCallback.controller.configureCamera();
            } catch (Exception e) {
                CaptureImageController.logger.error(getClass().getName(),
                        "initialize error: " + e.getMessage());
            }

            pictureCallback.controller.setFlashEnabled(false);
        } else {
            if (pictureCallback.controller.reviewLayout != null) {
                pictureCallback.controller.removeReviewView(activity);
            }

            pictureCallback.controller.setFlashEnabled(false);
        }
    }
}
