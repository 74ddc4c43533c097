/*
 * Turns sensor angles into the preview's orientation state, but only while orientationSupported
 * and sensorEnabled are set and a camera exists. In camera view (status 0) it rotates the overlay
 * through setCameraOrientation and stores the degrees in currentCameraOrientation. Whenever a band
 * matches, it stores a quadrant index from 0 to 3 in currentOrientation. In capture view (status
 * 1) it also asks updatePreviewScaleType to refit the image.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.view;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;

class CameraOrientationListener extends OrientationEventListener
{
    final CameraPreview preview;
    
    public CameraOrientationListener(CameraPreview preview, Context context, int sensorDelay)
    {
        super(context, sensorDelay);
        this.preview = preview;
    }
    
    @Override
    public void onOrientationChanged(int orientation)
    {
        if (preview.orientationSupported && preview.sensorEnabled)
        {
            if (preview.camera != null && orientation != ORIENTATION_UNKNOWN)
            {
                // State changes only for angles in the 60-degree bands around 90, 180 and 270, or
                // within 30 degrees of upright; angles between bands, such as 45 or 130, change
                // nothing. Example: an angle of 100 with camera orientation 0 in status 0 sets
                // ROTATION_90, camera orientation 90 and quadrant 1.
                if (orientation > 30 && orientation < 330 || preview.currentCameraOrientation == 0)
                {
                    if (orientation >= 60 && orientation <= 120 && preview.currentCameraOrientation != 90)
                    {
                        if (preview.status == 0)
                        {
                            preview.cameraViewRootLayout.setCameraOrientation(Surface.ROTATION_90);
                            preview.currentCameraOrientation = 90;
                        }
                        preview.currentOrientation = 1;
                        if (preview.status == 1)
                        {
                            preview.updatePreviewScaleType();
                        }
                    }
                    else if (orientation >= 150 && orientation <= 210 && preview.currentCameraOrientation != 180)
                    {
                        if (preview.status == 0)
                        {
                            preview.cameraViewRootLayout.setCameraOrientation(Surface.ROTATION_180);
                            preview.currentCameraOrientation = 180;
                        }
                        preview.currentOrientation = 2;
                        if (preview.status == 1)
                        {
                            preview.updatePreviewScaleType();
                        }
                    }
                    else if (orientation >= 240 && orientation <= 300 && preview.currentCameraOrientation != 270)
                    {
                        if (preview.status == 0)
                        {
                            preview.cameraViewRootLayout.setCameraOrientation(Surface.ROTATION_270);
                            preview.currentCameraOrientation = 270;
                        }
                        preview.currentOrientation = 3;
                        if (preview.status == 1)
                        {
                            preview.updatePreviewScaleType();
                        }
                    }
                }
                else
                {
                    // This branch is reached only for near-upright angles while the camera
                    // orientation is not 0. When it is 0, an angle such as 10 enters the branch
                    // above, matches no band, and leaves currentOrientation as it was.
                    if (preview.status == 0)
                    {
                        preview.cameraViewRootLayout.setCameraOrientation(Surface.ROTATION_0);
                        preview.currentCameraOrientation = 0;
                    }
                    preview.currentOrientation = 0;
                    if (preview.status == 1)
                    {
                        preview.updatePreviewScaleType();
                    }
                }
            }
        }
    }
}
