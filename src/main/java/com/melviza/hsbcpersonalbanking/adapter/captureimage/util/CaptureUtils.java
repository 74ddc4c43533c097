package com.melviza.hsbcpersonalbanking.adapter.captureimage.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import org.slf4j.Logger;

import com.melviza.hsbcpersonalbanking.adapter.captureimage.camera.CaptureImageController;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.json.LocalisedString;
import com.melviza.hsbcpersonalbanking.json.RegionalConfig;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;
import com.melviza.hsbcpersonalbanking.util.StringUtils;

import java.util.List;

/**
 * Utility methods for capture image operations.
 * Provides helper functions for orientation, scaling, localization, and device detection.
 */
public final class CaptureUtils {
    public static final int REVERSE_PORTRAIT = 9;
    public static final int REVERSE_LANDSCAPE = 8;
	private static final Logger LOG = new com.melviza.hsbcpersonalbanking.logging.ClassLogger(CaptureImageController.class);

    private CaptureUtils() {
    }

    /**
     * Converts dp to pixels.
     *
     * @param dp dp value to convert
     * @param context Application context
     * @param scale Scale value to apply if display density is not positive
     * @return pixel pixels value
     */
    public static float dpToPixels(int dp, Context context, float scale) {
        float dpTemplate = context.getResources().getDisplayMetrics().density;
        float pixels = 0.0F;
        if (dpTemplate > 0.0F) {
            pixels = TypedValue.applyDimension(1, (float) dp, context.getResources().getDisplayMetrics());
        } else {
            pixels = (float) dp * scale;
        }

        return pixels;
    }

    /**
     * Calculates sample size for bitmap decoding.
     *
     * @param options BitmapFactory.Options containing image dimensions
     * @param reqWidth Required width in pixels
     * @param reqHeight Required height in pixels
     * @return inSampleSize Factor by which to subsample the image
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;
            int halfWidth = width / 2;

            for (; halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth; inSampleSize *= 2) {
            }
        }

        return inSampleSize;
    }

    /**
     * Rotates a bitmap by the specified angle and scales it by 1.6.
     *
     * @param source Source bitmap to rotate
     * @param angle Rotation angle in degrees
     * @return rotatedBitmap Rotated bitmap image
     */
    public static Bitmap rotateBitmap(Bitmap source, int angle) {
        Matrix matrix = new Matrix();
        matrix.preRotate((float) angle);
        matrix.preScale(1.6F, 1.6F);
        Bitmap rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return rotatedBitmap;
    }

    /**
     * Rotates a bitmap and scales it twice by the given factor.
     *
     * @param source Source bitmap to transform
     * @param angle Rotation angle in degrees
     * @param resizeRatio Scale factor
     * @return scaledBitmap Transformed bitmap
     */
    public static Bitmap rotateAndScaleBitmap(Bitmap source, int angle, float resizeRatio) {
        Matrix matrix = new Matrix();
        matrix.preRotate((float) angle);
        matrix.preScale(resizeRatio, resizeRatio);
        matrix.postScale(resizeRatio, resizeRatio);
        Bitmap scaledBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        return scaledBitmap;
    }

    /**
     * Gets localized string from regional configuration.
     *
     * @param context Application context
     * @param keyValue Localization key
     * @return localizedString Localized string, or the key if none is found
     */
    public static String getLocalisedString(Context context, String keyValue) {
        Activity activity = (Activity) context;
        String output = null;
        String lang = EntityLoader.getSavedLocale(context);
        lang = StringUtils.isEmpty(lang) ? "en" : lang;
        HSBCMain application = (HSBCMain)activity.getApplication();
        RegionalConfig regionalConfig = application.getRegionalConfig();
        LocalisedString orientationLandscapeStr = null;
        if (regionalConfig != null && regionalConfig.getLocalisedString() != null) {
            orientationLandscapeStr = (LocalisedString) regionalConfig.getLocalisedString().get(0);
        }

        output = RegionalConfigUtil.getLabel(context, orientationLandscapeStr, null, keyValue, lang);
        return output != null && output.length() > 0 ? output : keyValue;
    }

    /**
     * Locks activity orientation to current display rotation.
     *
     * @param context Application context
     * @param width not used
     * @param height not used
     */
    public static void lockToDisplayRotation(Context context, int width, int height) {
        Activity activity = (Activity) context;
        WindowManager windowManager = (WindowManager) activity.getSystemService("window");
        Display d = windowManager.getDefaultDisplay();
        int rotation = d.getRotation();
        
        switch (rotation) {
	        case Surface.ROTATION_0:
	            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            break;
	        case Surface.ROTATION_90:
	        	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	            break;
	        case Surface.ROTATION_180:
	        	activity.setRequestedOrientation(REVERSE_PORTRAIT);
	        	break;
	        case Surface.ROTATION_270:
	        	activity.setRequestedOrientation(REVERSE_LANDSCAPE);
	        	break;
        }
    }

    /**
     * Checks if device has a large screen layout.
     *
     * @param context Application context
     * @return isLarge True if screen size is large or larger
     */
    public static boolean isLargeScreen(Context context) {
        return (context.getResources().getConfiguration().screenLayout & 0xF) >= 3;
    }

    /**
     * Checks if camera supports the specified flash mode.
     *
     * @param parameters Camera parameters
     * @param flashMode Flash mode to check
     * @return isSupported True if flash mode is supported
     */
    public static boolean supportsFlashMode(Camera.Parameters parameters, String flashMode) {
        boolean flashModeSupported = false;
        
        List<String> modes = parameters.getSupportedFlashModes();
        if (modes != null) {
            if (!modes.contains(flashMode)) {
                LOG.error("Flash Mode : " + flashMode + " not supported");
            } else {
                flashModeSupported = true;
            }
        } else {
            LOG.error("Flash Mode : " + flashMode + " not supported");
        }
        return flashModeSupported;
    }

    /**
     * Locks activity orientation to current display rotation.
     *
     * @param context Application context
     */
    public static void lockOrientationToRotation(Context context) {
        Activity activity = (Activity) context;
        WindowManager windowManager = (WindowManager) activity.getSystemService("window");
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        
        switch (rotation) {
	        case Surface.ROTATION_0:
	            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	            break;
	        case Surface.ROTATION_90:
	        	activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	            break;
	        case Surface.ROTATION_180:
	        	activity.setRequestedOrientation(REVERSE_PORTRAIT);
	        	break;
	        case Surface.ROTATION_270:
	        	activity.setRequestedOrientation(REVERSE_LANDSCAPE);
	        	break;
        }
    }

    /**
     * Sets activity orientation to follow device sensor.
     *
     * @param context Application context
     */
    public static void setSensorOrientation(Context context) {
        Activity activity = (Activity) context;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * Checks if device has camera flash feature.
     *
     * @param context Application context
     * @return hasFlash True if device has flash
     */
    public static boolean hasCameraFlash(Context context) {
    	boolean result = false;
		try {
			result = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		} catch (Exception e) {
            LOG.error("Fail to checkFlashModeFeature",e.getMessage());
		}
		return result;
    }
}
