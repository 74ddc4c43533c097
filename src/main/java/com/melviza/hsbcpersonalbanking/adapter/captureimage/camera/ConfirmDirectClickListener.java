/*
 * Runs the same confirm sequence as ConfirmClickListener but reaches the controller directly
 * rather than through a PictureTakenListener. It adds the image and drops the review view. Once
 * every capture option has an image, it saves buildResultJson to shared preferences and finishes
 * with RESULT_OK; otherwise it advances currentIndex and prepares the next capture.
 * DelayedDirectPostThread carries the ready-image runnable.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.camera;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.melviza.hsbcpersonalbanking.adapter.captureimage.util.CaptureKeys;


/**
 * Click listener for a confirm button bound directly to the controller.
 * Same flow as ConfirmClickListener.
 */
class ConfirmDirectClickListener implements View.OnClickListener {
    final CaptureImageController controller;
    final Activity activity;

    ConfirmDirectClickListener(CaptureImageController controller, Activity activity) {
        this.controller = controller;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // Must run before the size comparison below, because that count decides whether the
        // session ends.
        controller.addCapturedImage(controller.currentOptions);
        controller.removeReviewView(activity);
        if (controller.currentOptions != null) {
            controller.currentOptions = null;
        }

        if (controller.capturedImages.size() == controller.captureImageOptions.size()) {
            controller.startCapture();
            SharedPreferences preferences = activity.getSharedPreferences(CaptureKeys.PREFS_CAPTURED_IMAGE, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(CaptureKeys.RESULT_EXTRA_KEY, controller.buildResultJson());
            editor.commit();
            Intent output = new Intent();
            output.putExtra("function", "CaptureImage");
            activity.setResult(Activity.RESULT_OK, output);
            activity.finish();
        } else {

            if (controller.returnImagesWhenReady) {
                IndexedRunnable runnableInterface = new IndexedRunnable(controller);
                // Taken before currentIndex++ so that sendCapturedResult gets the index of the
                // image just accepted.
                runnableInterface.setIndex(controller.currentIndex);
                Thread thread = new DelayedDirectPostThread(this, runnableInterface);
                thread.start();
            }

            controller.currentIndex++;
            // In landscape mode startCapture and configureCamera run before the flash is switched
            // off. In portrait only the flash is switched off.
            if (controller.landscapeMode) {
                controller.startCapture();
                try {
                    controller.configureCamera();
                } catch (Exception e) {
                    CaptureImageController.logger.error(getClass().getName(), "initialize error: " + e.getMessage());
                }

                controller.setFlashEnabled(false);
            } else {
                controller.setFlashEnabled(false);
            }
        }
    }
}
