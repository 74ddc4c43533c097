/*
 * Handles the capture button. When the device reports autofocus and the camera's current focus
 * mode is auto, it starts autofocus and lets AutoFocusCallbackListener take the picture. Otherwise
 * it calls takePicture at once with the controller's shutter and picture callbacks.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.camera;

import android.hardware.Camera;
import android.view.View;

/**
 * Click listener for capture button.
 * Triggers autofocus (if supported) or direct capture.
 */
class AutoFocusClickListener implements View.OnClickListener {
    final CaptureImageController controller;

    AutoFocusClickListener(CaptureImageController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        try {
            if (this.controller.hasAutoFocusFeature(this.controller.context)) {
                // A device that has autofocus but is in another focus mode, such as continuous,
                // skips the focus step and shoots at once.
                if (this.controller.camera.getParameters().getFocusMode().equalsIgnoreCase(Camera.Parameters.FOCUS_MODE_AUTO)) {
                    CaptureImageController.logger.info(getClass().getName(), "Camera supports autofocus");
                    this.controller.camera.autoFocus(new AutoFocusCallbackListener(this));
                } else {
                    CaptureImageController.logger.info(getClass().getName(), "Camera does not support autofocus");
                    this.controller.camera.takePicture(this.controller.shutterCallback, null, this.controller.pictureCallback);
                }
            } else {
                CaptureImageController.logger.info(getClass().getName(), "Camera does not support autofocus");
                this.controller.camera.takePicture(this.controller.shutterCallback, null, this.controller.pictureCallback);
            }
        } catch (RuntimeException e) {
            CaptureImageController.logger.info(getClass().getName(), "Capture already in progress: " + e.getMessage());
        }
    }
}
