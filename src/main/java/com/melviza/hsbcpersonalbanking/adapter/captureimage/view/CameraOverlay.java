/*
 * Base for the overlays that the camera preview drives. Subclasses build the camera view and the
 * capture review view, expose the flash buttons and their layouts, and react to rotation through
 * setCameraOrientation. The defaults return null or false, so a subclass used with the flash click
 * listeners must override the layout and button getters. Flash mode, capture rotation and capture
 * orientation live in static fields shared by every overlay in the process; the flash listeners
 * write the mode through its setter.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.view;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.Map;

public abstract class CameraOverlay
{
    
    /**
     * Static, so the last value set is seen by every overlay and outlives any single CameraPreview
     * within the process.
     */
    private static int captureRotation;
    
    private static int captureOrientation;
    
    /**
     * Holds one of the Camera.Parameters flash mode strings once a flash click listener has stored
     * one. It is null until a setter call.
     */
    private static String currentFlashMode = null;  //off, auto, on
    
    public static String getCurrentFlashMode()
    {
        return currentFlashMode;
    }

    public static void setCaptureRotation(int rotation)
    {
        CameraOverlay.captureRotation = rotation;
    }
    
    public static void setCurrentFlashMode(String currentFlashMode)
    {
        CameraOverlay.currentFlashMode = currentFlashMode;
    }
    
    
    
    public static int getCaptureRotation()
    {
        return captureRotation;
    }



    public static void setCaptureOrientation(int captureOrientation)
    {
        CameraOverlay.captureOrientation = captureOrientation;
    }



    public static int getCaptureOrientation()
    {
        return captureOrientation;
    }



    public Button getAutoFlashButton()
    {
        return null;
    }
    
    public RelativeLayout getAutoFlashLayout()
    {
        return null;
    }
    
    
    public CornerGuideView getCameraDisplay()
    {
        return null;
    }
    
    public Button getOffFlashButton()
    {
        return null;
    }
    
    public RelativeLayout getOffFlashLayout()
    {
        return null;
    }
    
    public Button getOnFlashButton()
    {
        return null;
    }
    
    public RelativeLayout getOnFlashLayout()
    {
        return null;
    }
    
    
    public ImageView getPreviewImageView()
    {
        return null;
    }
    
    /**
     * The flash listeners use this to choose between two actions. True means apply the tapped mode
     * and collapse the buttons; false means expand them. With the default false, every tap only
     * expands.
     */
    public boolean isCameraAvailable()
    {
        return false;
    }
    
    /**
     * Maps an orientation in degrees and a display rotation (0 to 3) to an image rotation.
     * The cases fall through, so any listed orientation with a display rotation of 0 to 3 yields 90,
     * anything else yields 0.
     */
    protected int computeRotation(int orientation, int displayRotation)
    {
        // Trace with orientation -180 and display rotation 2: the value becomes -270, falls into
        // case 90 for 90, then into case -270 for -270, and returns 90 at case 180. Orientation
        // 45, or display rotation 4, matches nothing and leaves 0.
        int rotation = 0;
        switch (orientation)
        {
            case 0:
                switch (displayRotation)
                {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        rotation = 90;
                        break;
                    default:
                        break;
                }
                // falls through
            case -90:
                switch (displayRotation)
                {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        rotation = 90;
                        break;
                    default:
                        break;
                }
                // falls through
            case -180:
                switch (displayRotation)
                {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        rotation = -270;
                        break;
                    default:
                        break;
                }
                // falls through
            case 90:
                switch (displayRotation)
                {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        rotation = 90;
                        break;
                    default:
                        break;
                }
                // falls through
            case -270:
                switch (displayRotation)
                {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        rotation = -270;
                        break;
                    default:
                        break;
                }
                // falls through
            case 180:
                switch (displayRotation)
                {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        return 90;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return rotation;
    }
    
    public void onOptionsChanged(Map<String, Object> frameboxMap)
    {
    }
    
    /**
     * Called with true when the flash options are shown and with false when one of them has been chosen.
     */
    public void onFlashToggled(boolean isCameraAvailable)
    {
    }
    
    /**
     * Called when screen orientation changes
     * 
     * @param rotation Device current rotation
     */
    public abstract void setCameraOrientation(int rotation);
    
    
    /**
     * CameraPreview.showImage passes its camera orientation in degrees as rotation and its
     * quadrant index from 0 to 3 as orientation. It then adds the returned group over the activity
     * content.
     */
    public ViewGroup createCaptureView(Bitmap image, String cancelLabel, String useLabel, int rotation, int orientation)
    {
        return null;
    }
    
    /**
     * CameraPreview.showCameraView adds the returned group to the content view, so a subclass must
     * return a non-null view.
     */
    public ViewGroup createCameraView(String cancelText, String captureText)
    {
        return null;
    }
    
    /**
     * Rotates the view from rotateFrom to rotateTo degrees around its center.
     * 
     * @param viewToRotate View to rotate.
     * @param rotateTo The angle to rotate the view to.
     */
    protected void rotateView(View viewToRotate, int rotateFrom, int rotateTo)
    {
        // A duration of 0 with fillAfter makes the turn instant and lasting. A pivot of 0.5
        // relative to the view itself is its centre.
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(rotateFrom, rotateTo, Animation.RELATIVE_TO_SELF,
            (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
        rotateAnimation.setDuration(0);
        animationSet.setFillAfter(true);
        animationSet.setFillBefore(false);
        animationSet.addAnimation(rotateAnimation);
        viewToRotate.startAnimation(animationSet);
    }
    
    protected void animateView(View viewToRotate, int rotateFrom, int rotateTo, float startPointX, float endPointX,
                               float startPointY, float endPointY)
    {
        // The rotation snaps at once as in rotateView, while the slide runs over 500 ms. The
        // translate values are absolute pixel offsets from the view's laid-out position: for
        // example, start 0 and end 100 moves the view 100 pixels right.
        AnimationSet animationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(rotateFrom, rotateTo, Animation.RELATIVE_TO_SELF,
            (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
        rotateAnimation.setDuration(0);
        animationSet.setFillAfter(true);
        animationSet.setFillBefore(false);
        animationSet.addAnimation(rotateAnimation);
        
        int[] origin = new int[2];
        viewToRotate.getLocationOnScreen(origin);
        
        // Animate view to move from A to B
        TranslateAnimation slide = new TranslateAnimation(Animation.ABSOLUTE, startPointX, Animation.ABSOLUTE,
            endPointX, Animation.ABSOLUTE, startPointY, Animation.ABSOLUTE, endPointY);
        
        slide.setDuration(500);
        animationSet.addAnimation(slide);
        
        viewToRotate.startAnimation(animationSet);
    }
}
