/*
 * Handles a tap on the auto-flash button. When the overlay reports the camera as available, it
 * records and applies auto flash and collapses the three flash slots to the auto button. Otherwise
 * it fills every slot so that any mode can be picked.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.view;

import android.hardware.Camera;
import android.view.View;

import com.melviza.hsbcpersonalbanking.adapter.captureimage.util.CaptureUtils;

class AutoFlashClickListener implements View.OnClickListener
{
    final CameraPreview preview;
    
    AutoFlashClickListener(CameraPreview preview)
    {
        this.preview = preview;
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onClick(View arg0)
    {
        if (preview.cameraViewRootLayout.isCameraAvailable())
        {
            // The mode is recorded in CameraOverlay's static flash mode even when the camera lacks
            // auto flash. In that case setParameters below writes the unchanged parameters back.
            CameraOverlay.setCurrentFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            Camera.Parameters p = preview.camera.getParameters();
            if (CaptureUtils.supportsFlashMode(p, Camera.Parameters.FLASH_MODE_AUTO))
            {
                p.setFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
            }
            preview.camera.setParameters(p);
            // All three slots are emptied before the auto button is added again. A view can have
            // only one parent, and the auto button may already sit in a slot.
            preview.cameraViewRootLayout.getOnFlashLayout().removeAllViews();
            preview.cameraViewRootLayout.getOffFlashLayout().removeAllViews();
            preview.cameraViewRootLayout.getAutoFlashLayout().removeAllViews();
            preview.cameraViewRootLayout.getAutoFlashLayout().addView(preview.cameraViewRootLayout.getAutoFlashButton());
            preview.cameraViewRootLayout.onFlashToggled(false);
        }
        else
        {
            preview.cameraViewRootLayout.getAutoFlashLayout().removeAllViews();
            preview.cameraViewRootLayout.getAutoFlashLayout().addView(preview.cameraViewRootLayout.getAutoFlashButton());
            preview.cameraViewRootLayout.getOnFlashLayout().addView(preview.cameraViewRootLayout.getOnFlashButton());
            preview.cameraViewRootLayout.getOffFlashLayout().addView(preview.cameraViewRootLayout.getOffFlashButton());
            preview.cameraViewRootLayout.onFlashToggled(true);
        }
    }
}
