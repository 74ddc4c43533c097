/*
 * Fires the shutter once autofocus finishes. onAutoFocus calls takePicture with the controller's
 * shutter and picture callbacks whatever the success flag is. It reaches the controller through
 * the click listener that started the focus.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.camera;

import android.hardware.Camera;

/**
 * Callback handler for autofocus completion.
 * Takes picture after autofocus completes.
 */
class AutoFocusCallbackListener implements Camera.AutoFocusCallback {
    final AutoFocusClickListener autoFocusListener;

    AutoFocusCallbackListener(AutoFocusClickListener autoFocusListener) {
        this.autoFocusListener = autoFocusListener;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        CaptureImageController.logger.info(getClass().getName(), "In autofocus callback");
        autoFocusListener.controller.camera.takePicture(
                autoFocusListener.controller.shutterCallback,
                null,
                autoFocusListener.controller.pictureCallback);
    }
}
