/*
 * Accepts the reviewed photo: onClick stores it through addCapturedImage with the current options,
 * removes the review view and clears currentOptions. When the number of captured images equals the
 * number of configured capture options, it writes buildResultJson to the CapturedImage shared
 * preferences and finishes the activity with RESULT_OK. Otherwise it advances currentIndex and
 * prepares the camera for the next image. With returnImagesWhenReady set, the just-confirmed index
 * reaches sendCapturedResult through a background thread that posts to the controller's handler.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.content.Context;

import com.melviza.hsbcpersonalbanking.adapter.captureimage.util.CaptureKeys;


/**
 * Click listener for confirm button on review screen.
 * Adds captured image to list and either completes capture or continues.
 */
class ConfirmClickListener implements View.OnClickListener {
    final PictureTakenListener pictureCallback;
    final Activity activity;

    ConfirmClickListener(PictureTakenListener pictureCallback, Activity activity) {
        this.pictureCallback = pictureCallback;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        pictureCallback.controller.addCapturedImage(pictureCallback.controller.currentOptions);
        pictureCallback.controller.removeReviewView(activity);
        if (pictureCallback.controller.currentOptions != null) {
            pictureCallback.controller.currentOptions = null;
        }

        // Example: with three capture options, the third confirm makes both sizes 3 and ends the
        // session, while the first two confirms take the else branch.
        if (pictureCallback.controller.capturedImages.size() == pictureCallback.controller.captureImageOptions.size()) {
            pictureCallback.controller.startCapture();
            SharedPreferences preferences = activity.getSharedPreferences(CaptureKeys.PREFS_CAPTURED_IMAGE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(CaptureKeys.RESULT_EXTRA_KEY, pictureCallback.controller.buildResultJson());
            // commit writes synchronously, so the result is stored before setResult and finish
            // run.
            editor.commit();
            Intent output = new Intent();
            output.putExtra("function", "CaptureImage");
            activity.setResult(Activity.RESULT_OK, output);
            activity.finish();
        } else {
            if (pictureCallback.controller.returnImagesWhenReady) {
                IndexedRunnable runnableInterface = new IndexedRunnable(pictureCallback.controller);
                // Set before the increment below, so the posted runnable reports the image just
                // confirmed, not the next one.
                runnableInterface.setIndex(pictureCallback.controller.currentIndex);
                Thread thread = new DelayedPostThread(this, runnableInterface);
                thread.start();
            }

            pictureCallback.controller.currentIndex++;
            if (pictureCallback.controller.landscapeMode) {
                pictureCallback.controller.startCapture();
                try {
                    pictureCallback.controller.configureCamera();
                } catch (Exception e) {
                    CaptureImageController.logger.error(getClass().getName(),
                            "initialize error: " + e.getMessage());
                }

                // Both orientations end by switching the flash off, and landscape first calls
                // startCapture and configureCamera.
                pictureCallback.controller.setFlashEnabled(false);
            } else {
                pictureCallback.controller.setFlashEnabled(false);
            }
        }
    }
}
