/*
 * Hosts the camera capture screen: onCreate reads the "captureImageBundle" extra from the
 * launching intent and gets a CaptureImageCallback from CaptureImageController.getInstance, which
 * the later lifecycle methods then drive. The cameraStarted flag is shared by onResume, onPause
 * and onStop so that setFlashEnabled(true) runs once per visible period. Pause and stop clear the
 * flag so the next resume runs it again. Back presses go through createErrorDialog, which calls
 * startCapture and then stopCapture on the controller and plays the left-right transition.
 * Controller calls in the pause, resume, stop and destroy methods are wrapped in catch-all
 * handlers that log instead of propagating.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.activities;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;
import com.melviza.hsbcpersonalbanking.adapter.captureimage.CaptureImageCallback;

/**
 * Activity for custom camera capture functionality.
 * Manages CaptureImageController lifecycle and camera states.
 */
public class CaptureImageActivity extends HSBCActivity {

	private static final Logger LOG = new com.melviza.hsbcpersonalbanking.logging.ClassLogger(CaptureImageActivity.class);

    private CaptureImageCallback captureController;
    private android.os.Bundle captureBundle;
    /**
     * True from the onResume that enabled the flash until the next onPause or onStop.
     */
    private boolean cameraStarted;

    /**
     * Releases the capture controller and plays the left-right transition.
     */
    public void createErrorDialog() {
        // Skipped when the controller was never obtained, but the transition still plays.
        if (captureController != null) {
            captureController.startCapture();
            captureController.stopCapture();
        }
        playLeftRightTransition();
    }

    /**
     * Sets the capture bundle.
     *
     * @param bundle
     *          capture bundle
     *
     */
    public void setCaptureBundle(android.os.Bundle bundle) {
        this.captureBundle = bundle;
    }

    @Override
    public void onBackPressed() {
    	// Because super.onBackPressed is not called, the framework's default back handling does
    	// not run here.
    	createErrorDialog();
    }

    @Override
    public void onConfigurationChanged(android.content.res.Configuration config) {
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Null when the intent carries no such extra, and that null is passed on to getInstance.
        this.captureBundle = getIntent().getBundleExtra("captureImageBundle");
        this.captureController = com.melviza.hsbcpersonalbanking.adapter.captureimage.camera.CaptureImageController.getInstance(this.captureBundle, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (captureController != null) {
                captureController.startCapture();
            }
        } catch (Throwable t) {
        	LOG.error("CaptureImageActivity.onDestroy", t);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (captureController != null) {
                captureController.startCapture();
                cameraStarted = false;
            }
        } catch (Throwable t) {
        	LOG.error("CaptureImageActivity.onPause", t);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The flag stops a second setFlashEnabled(true) when onResume repeats without a pause
            // or stop in between.
            if (captureController != null && !cameraStarted) {
                captureController.setFlashEnabled(true);
                cameraStarted = true;
            }
        } catch (Throwable t) {
            captureController.startCapture();
        	LOG.error("CaptureImageActivity.onCreate", t);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (captureController != null) {
                captureController.startCapture();
                cameraStarted = false;
            }
        } catch (Throwable t) {
        	LOG.error("CaptureImageActivity.onDestroy", t);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        captureController.setFrontCamera(true);
    }
}
