/*
 * Turns the raw picture bytes into the review screen. onPictureTaken decodes a bitmap scaled to
 * the preview's screen size and replaces any existing review layout with one showing the image and
 * the localized title and help text from currentOptions. It then wires the red button to
 * ConfirmClickListener and the white button to RetakeClickListener. Any exception, for example
 * from a null currentOptions, is logged and the remaining steps are skipped.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.camera;

import android.app.Activity;
import android.hardware.Camera;

import com.melviza.hsbcpersonalbanking.adapter.captureimage.util.CaptureKeys;

/**
 * Callback handler for picture taken.
 * Displays review screen after picture is taken.
 */
class PictureTakenListener implements Camera.PictureCallback {
    final CaptureImageController controller;

    PictureTakenListener(CaptureImageController controller) {
        this.controller = controller;
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        CaptureImageController.logger.info(getClass().getName(), "In onPictureTaken()");
        try {
            Activity imageActivity = (Activity) controller.context;
            String screenTitle = controller.getLocalizedText(controller.currentOptions.get(CaptureKeys.EXTRA_SCREEN_TITLE));
            String reviewHelpText = controller.getLocalizedText(controller.currentOptions.get(CaptureKeys.EXTRA_REVIEW_HELP_TEXT));
            // The decoded bitmap stays in controller.capturedBitmap, where the retake listeners
            // later recycle it.
            controller.capturedBitmap = controller.decodeScaledBitmap(data,
                    controller.cameraPreview.getScreenHeight(),
                    controller.cameraPreview.getScreenWidth());
            // Removing the previous layout first keeps two review views from stacking when another
            // picture arrives.
            if (controller.reviewLayout != null) {
                controller.removeReviewView(imageActivity);
            }
            controller.reviewLayout =
                    controller.cameraPreview.showImage(imageActivity, controller.capturedBitmap, screenTitle, reviewHelpText);

            // to add onclick event handling to confirm and retake button
            if (controller.redButton != null) {
                // Each new picture gets fresh listeners bound to the activity it was shown in.
                controller.redButton.setOnClickListener(new ConfirmClickListener(this, imageActivity));
            }

            if (controller.whiteButton != null) {
                controller.whiteButton.setOnClickListener(new RetakeClickListener(this, imageActivity));
            }
        } catch (Exception e) {
            CaptureImageController.logger.error(getClass().getName(), "rawPictureCallback : " + e.getMessage());
        }
    }
}
