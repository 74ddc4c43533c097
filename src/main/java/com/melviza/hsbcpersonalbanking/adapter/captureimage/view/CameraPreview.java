/*
 * Shows a live camera feed on a SurfaceView and switches between a camera view and a
 * captured-image view laid over the activity's content. The SurfaceHolder callbacks start the
 * preview and pick the preview and picture sizes. showCameraView and showImage set status to 0 or
 * 1 and add the view built by one of two CameraOverlay objects. Sensor-driven rotation runs only
 * when orientationSupported and sensorEnabled are both set: setSensor starts a
 * CameraOrientationListener that writes the package-private orientation fields and calls
 * updatePreviewScaleType, and stopOrientationListener ends it.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import java.util.List;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.adapter.captureimage.util.CaptureUtils;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
    
    private static final Logger logger = new ClassLogger(CameraPreview.class);
    
    private SurfaceHolder holder = null;
    
    /**
     * Builds the captured-image view in showImage and supplies the image view whose scale type
     * updatePreviewScaleType sets. It is separate from cameraViewRootLayout, which builds the live
     * camera view and the flash controls.
     */
    private CameraOverlay cameraPreviewRootLayout = null;
    
    private RelativeLayout.LayoutParams captureLayoutParams;
    
    CameraOverlay cameraViewRootLayout;
    Camera camera;
    /**
     * currentOrientation is a quadrant index from 0 to 3 set by the sensor listener.
     * currentCameraOrientation is in degrees (0, 90, 180 or 270) and changes only through the
     * listener while status is 0, through applyCameraRotation, or through its setter.
     */
    int currentOrientation, currentCameraOrientation;
    
    private int screenWidth, screenHeight;
    
    private RelativeLayout.LayoutParams previewLayoutParams;
    
    /**
     * The value is -1 until a view is shown, 0 while the camera view is up after showCameraView,
     * and 1 while the captured image is shown after showImage.
     */
    int status = -1;
    
    private CameraOrientationListener orientationListener;
    /**
     * Package-private so the flash and orientation listeners can read them. orientationSupported
     * is set only in the constructor that takes a camera and stays false with the other
     * constructors.
     */
    boolean sensorEnabled, orientationSupported;
    
    private boolean orientationInitialized;
    
    public CameraPreview(Context context)
    {
        super(context);
    }
    
    @SuppressWarnings("deprecation")
    public CameraPreview(Context context, Camera camera)
    {
        super(context);
        this.camera = camera;
        this.holder = this.getHolder();
        this.holder.addCallback(this);
        this.holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        
        // The screen width/height is depend on the rotation status, So always use small value
        // for width and large value for height, ex. Width=480, Height=800
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenWidth = displayMetrics.widthPixels < displayMetrics.heightPixels ? displayMetrics.widthPixels
            : displayMetrics.heightPixels;
        screenHeight = displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels
            : displayMetrics.heightPixels;
        
        previewLayoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
            android.view.ViewGroup.LayoutParams.FILL_PARENT);
        captureLayoutParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT,
            android.view.ViewGroup.LayoutParams.FILL_PARENT);
        
        // Only screens for which CaptureUtils.isLargeScreen returns true get sensor-driven
        // rotation. setupFlashButtons shows flash controls only when this is false.
        orientationSupported = CaptureUtils.isLargeScreen(getContext());
    }
    
    public CameraPreview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    public CameraPreview(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
    
    @SuppressWarnings("deprecation")
    private Camera.Size getOptimalPreviewSize(int w, int h, Camera.Parameters parameters)
    {
        Camera.Size optimalSize = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        // Keeps the largest-area size that fits inside w by h, with the first one winning ties,
        // and returns null if none fits. Example: w 800 and h 480 with sizes 1280x720, 640x480 and
        // 320x240 gives 640x480.
        for (Camera.Size size : sizes)
        {
            if (size.width <= w && size.height <= h)
            {
                if (optimalSize != null)
                {
                    int oldArea = optimalSize.width * optimalSize.height;
                    int newArea = size.width * size.height;
                    if (newArea > oldArea)
                    {
                        optimalSize = size;
                    }
                }
                else
                {
                    optimalSize = size;
                }
            }
        }
        return optimalSize;
    }
    
    @SuppressWarnings("deprecation")
    private Camera.Size getOptimalPictureSize(Camera.Parameters parameters)
    {
        // Picks the largest area regardless of the surface size, with ties keeping the earlier
        // size. It returns null only for an empty list; surfaceChanged uses the result without a
        // null check, so the camera must report at least one picture size.
        Camera.Size optimalSize = null;
        List<Camera.Size> sizes = parameters.getSupportedPictureSizes();
        for (Camera.Size size : sizes)
        {
            if (optimalSize == null)
            {
                optimalSize = size;
            }
            else
            {
                int oldArea = optimalSize.width * optimalSize.height;
                int newArea = size.width * size.height;
                if (newArea > oldArea)
                {
                    optimalSize = size;
                }
            }
        }
        return optimalSize;
    }
    
    private void setupFlashButtons(Context context, Button autoBtn, Button onBtn, Button offBtn)
    {
        // The auto layout acts as the single visible slot and shows the button for the camera's
        // current flash mode; any other mode leaves it empty. The three listeners then collapse or
        // expand the slots when tapped.
        if (CaptureUtils.hasCameraFlash(context) && !orientationSupported)
        {
            cameraViewRootLayout.getAutoFlashLayout().removeAllViews();
            if (camera.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_AUTO))
            {
                cameraViewRootLayout.getAutoFlashLayout().addView(cameraViewRootLayout.getAutoFlashButton());
            }
            else
                if (camera.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_ON))
                {
                    cameraViewRootLayout.getAutoFlashLayout().addView(cameraViewRootLayout.getOnFlashButton());
                }
                else if (camera.getParameters().getFlashMode().equals(Camera.Parameters.FLASH_MODE_OFF))
                {
                    cameraViewRootLayout.getAutoFlashLayout().addView(cameraViewRootLayout.getOffFlashButton());
                }
            autoBtn.setOnClickListener(new AutoFlashClickListener(this));
            onBtn.setOnClickListener(new OnFlashClickListener(this));
            offBtn.setOnClickListener(new OffFlashClickListener(this));
        }
        else
        {
            cameraViewRootLayout.getAutoFlashLayout().setVisibility(View.INVISIBLE);
            cameraViewRootLayout.getOnFlashLayout().setVisibility(View.INVISIBLE);
            cameraViewRootLayout.getOffFlashLayout().setVisibility(View.INVISIBLE);
        }
        
    }
    
    public ViewGroup showImage(Activity activity, Bitmap image, String cancelLabel, String useLabel)
    {
        ViewGroup rootView;
        
        // From here the sensor listener stops rotating the overlay and instead refits the preview
        // image through updatePreviewScaleType.
        status = 1;
        
        if (orientationSupported)
        {
            if (sensorEnabled)
            {
                // Sensor orientation lets the activity rotate for the review screen, while
                // showCameraView locks it to landscape.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
        
        rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Rotation receives the camera orientation in degrees and orientation receives the
        // quadrant index. Both hold the values last set by the sensor listener,
        // applyCameraRotation or the setters.
        ViewGroup captureView = cameraPreviewRootLayout.createCaptureView(image, cancelLabel, useLabel,
            currentCameraOrientation, currentOrientation);
        rootView.addView(captureView, captureLayoutParams);
        
        return captureView;
    }
    
    public ViewGroup showCameraView(Activity activity, String cancelLabel, String captureLabel,
                                    boolean hasFlashButtonShown)
    {
        ViewGroup rootView;
        
        // While status is 0, the sensor listener rotates the camera overlay as the device turns.
        status = 0;
        
        rootView = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        
        ViewGroup cameraView = cameraViewRootLayout.createCameraView(cancelLabel, captureLabel);
        
        if (hasFlashButtonShown)
        {
            setupFlashButtons(activity, cameraViewRootLayout.getAutoFlashButton(),
                cameraViewRootLayout.getOnFlashButton(), cameraViewRootLayout.getOffFlashButton());
        }
        if (orientationSupported)
        {
            if (sensorEnabled)
            {
                // The activity is held in landscape, so device turns show up through the listener
                // rotating the overlay rather than through the activity rotating.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
        rootView.addView(cameraView, previewLayoutParams);
        
        return cameraView;
    }
    
    public void stopOrientationListener()
    {
        // Dropping the reference means a later surfaceCreated will not re-enable the listener.
        // setSensor must be called again to resume.
        if (orientationListener != null)
        {
            orientationListener.disable();
            orientationListener = null;
        }
    }
    
    public void applyCameraRotation(Context context, int rotation)
    {
        if (orientationSupported && sensorEnabled)
        {
            cameraViewRootLayout.setCameraOrientation(rotation);
            
            // Maps the Surface.ROTATION constants 0 to 3 to degrees: for example, ROTATION_270 (3)
            // becomes 270. Any other value still reaches setCameraOrientation but leaves
            // currentCameraOrientation unchanged.
            switch (rotation)
            {
                case Surface.ROTATION_0:
                    currentCameraOrientation = 0;
                    break;
                case Surface.ROTATION_90:
                    currentCameraOrientation = 90;
                    break;
                case Surface.ROTATION_180:
                    currentCameraOrientation = 180;
                    break;
                case Surface.ROTATION_270:
                    currentCameraOrientation = 270;
            }
        }
    }
    
    public boolean isOrientationInitialized()
    {
        return orientationInitialized;
    }
    
    public void updatePreviewScaleType()
    {
        int orientation = getCurrentOrientation();
        // The image view comes from the capture overlay, so setCameraPreviewRootLayout must have
        // been called. A null image view makes the method do nothing.
        ImageView previewImageView = getCameraPreviewRootLayout().getPreviewImageView();
        int status = getStatus();
        
        // Acts only while the captured image is shown. When the device quadrant and the camera
        // orientation lie on the same axis, the image fills the view with FIT_XY; across axes it
        // is shown whole with CENTER_INSIDE. Example: quadrant 1 with camera orientation 0 gives
        // CENTER_INSIDE.
        if (orientationSupported && sensorEnabled && previewImageView != null && status == 1)
        {
            if (orientation == 0 || orientation == 2)
            {
                switch (getCurrentCameraOrientation())
                {
                    case 0:
                        previewImageView.setScaleType(ScaleType.FIT_XY);
                        break;
                    case 90:
                        previewImageView.setScaleType(ScaleType.CENTER_INSIDE);
                        break;
                    case 180:
                        previewImageView.setScaleType(ScaleType.FIT_XY);
                        break;
                    case 270:
                        previewImageView.setScaleType(ScaleType.CENTER_INSIDE);
                        break;
                    default:
                        break;
                }
            }
            else
                if (orientation == 1 || orientation == 3)
                {
                    switch (getCurrentCameraOrientation())
                    {
                        case 0:
                            previewImageView.setScaleType(ScaleType.CENTER_INSIDE);
                            break;
                        case 90:
                            previewImageView.setScaleType(ScaleType.FIT_XY);
                            break;
                        case 180:
                            previewImageView.setScaleType(ScaleType.CENTER_INSIDE);
                            break;
                        case 270:
                            previewImageView.setScaleType(ScaleType.FIT_XY);
                            break;
                        default:
                            break;
                    }
                }
        }
    }
    
    public CameraOverlay getCameraPreviewRootLayout()
    {
        return cameraPreviewRootLayout;
    }
    
    public CameraOverlay getCameraViewRootLayout()
    {
        return cameraViewRootLayout;
    }
    
    public int getCurrentCameraOrientation()
    {
        return currentCameraOrientation;
    }
    
    public int getCurrentOrientation()
    {
        return currentOrientation;
    }
    
    public int getScreenHeight()
    {
        return screenHeight;
    }
    
    public int getScreenWidth()
    {
        return screenWidth;
    }
    
    public int getStatus()
    {
        return status;
    }
    
    public Camera getmCamera()
    {
        return camera;
    }
    
    public void setCameraPreviewRootLayout(CameraOverlay rootLaytout)
    {
        this.cameraPreviewRootLayout = rootLaytout;
    }
    
    public void setCameraViewRootLayout(CameraOverlay cameraViewRootLayout)
    {
        this.cameraViewRootLayout = cameraViewRootLayout;
    }
    
    public void setCurrentCameraOrientation(int currentCameraOrientation)
    {
        this.currentCameraOrientation = currentCameraOrientation;
    }
    
    public void setCurrentOrientation(int currentOrientation)
    {
        this.currentOrientation = currentOrientation;
    }
    
    public void setOrientationInitialized(boolean orientationInitialized)
    {
        this.orientationInitialized = orientationInitialized;
    }
    
    public void setSensor(boolean sensorEnabled)
    {
        this.sensorEnabled = sensorEnabled;
        // Each enabling call creates and enables a new listener at the normal sensor rate.
        // setSensor(false) leaves a running listener enabled, but it ignores events because it
        // checks sensorEnabled; stopOrientationListener is what disables it.
        if (orientationSupported && this.sensorEnabled)
        {
            orientationListener = new CameraOrientationListener(this, getContext(), SensorManager.SENSOR_DELAY_NORMAL);
            orientationListener.enable();
        }
    }
    
    public void setmCamera(Camera camera)
    {
        this.camera = camera;
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        if (this.holder.getSurface() == null)
        {
            return;
        }
        
        // stop preview before making changes
        try
        {
            // The preview is stopped first because the preview size cannot change while it runs. A
            // failure here is only logged.
            camera.stopPreview();
            
        }
        catch (Exception e)
        {
            logger.error(getClass().getName(), "Surface changed stop preview error: " + e.getMessage());
        }
        
        logger.info(getClass().getName(), "SurfaceView width: " + w + ",  height: " + h);
        if (camera != null)
        {
            try
            {
                camera.setPreviewDisplay(holder);
                
            }
            catch (Exception e)
            {
                logger.error(getClass().getName(), "Start camera view error: " + e.getMessage());
            }
            
            // The preview size is the largest supported one that fits the new surface and is left
            // unset when none fits. The picture size is always the largest supported one, and the
            // preview restarts with both.
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            Camera.Size optimalPreviewSize = getOptimalPreviewSize(w, h, parameters);
            Camera.Size optimalPictureSize = getOptimalPictureSize(parameters);
            if (optimalPreviewSize != null)
            {
                parameters.setPreviewSize(optimalPreviewSize.width, optimalPreviewSize.height);
            }
            parameters.setPictureSize(optimalPictureSize.width, optimalPictureSize.height);
            camera.setParameters(parameters);
            camera.startPreview();
            
        }
        
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        try
        {
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPictureFormat(ImageFormat.JPEG);
            camera.setParameters(parameters);
            camera.startPreview();
            // An existing listener is re-enabled each time the surface is created, as long as
            // sensor rotation is still on. Any failure, including a null camera, is only logged
            // because Throwable is caught.
            if (orientationListener != null)
            {
                if (orientationSupported)
                {
                    if (sensorEnabled)
                    {
                        orientationListener.enable();
                    }
                }
            }
        }
        catch (Throwable t)
        {
            logger.error(getClass().getName(), "Initialize camera view error: " + t.getMessage());
        }
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder arg0)
    {
    }
}
