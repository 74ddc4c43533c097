/*
 * Collects the string keys used to read capture options and extras and to write results to shared
 * preferences. It also holds fixed sizes, a separator, and orientation and camera names. It has
 * only static constants, and the private constructor blocks instances.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.util;

/**
 * Key and constant definitions for CaptureImage operations.
 */
public final class CaptureKeys {

    // Style and layout keys
    public static final String ORIENTATION_PORTRAIT = "portrait";
    public static final String ORIENTATION_LANDSCAPE = "landscape";
    public static final String USER_ROTATE = "userRotate";
    public static final String ENABLED = "enabled";
    public static final String COLOR = "color";
    public static final String PADDING = "padding";
    public static final String LEFT = "left";
    public static final String RIGHT = "right";
    public static final String TOP = "top";
    public static final String BOTTOM = "bottom";

    /**
     * Plain int sizes with no unit attached here; callers decide how to convert them, for example
     * through dpToPixels.
     */
    public static final int DEFAULT_TEXT_SIZE = 18;
    public static final int SMALL_TEXT_SIZE = 13;
    public static final int MEDIUM_TEXT_SIZE = 15;
    public static final int CAPTION_TEXT_SIZE = 13;
    public static final int HELP_TEXT_SIZE = 13;
    public static final int LARGE_MARGIN = 20;
    public static final int TITLE_TEXT_SIZE = 20;
    public static final int SUBTITLE_TEXT_SIZE = 20;
    public static final int COMPLEX_UNIT_DP = 15;

    public static final int DEFAULT_ROTATION = 1;
    public static final int DEFAULT_ROTATION_UNUSED = 0;

    // Separators and formatting
    public static final String SEPARATOR = "_";

    // Platform
    public static final String PLATFORM_ANDROID = "android";
    public static final String DEVICE_SMARTPHONE = "smartphone";
    public static final String DEVICE_TABLET = "tablet";

    /**
     * Key under which both confirm listeners store buildResultJson in the preferences file named
     * by PREFS_CAPTURED_IMAGE.
     */
    public static final String RESULT_EXTRA_KEY = "CapturedResult";

    public static final String CAMERA_BACK = "back";
    public static final float PREVIEW_SCALE = 1.5F;
    public static final String CAMERA_FRONT = "front";

    /**
     * Lookups are by exact string, so these spellings must match what the launching side puts in
     * the bundle.
     */
    public static final String EXTRA_CAPTURE_INDEX = "captureIndex";
    public static final String EXTRA_CAPTURE_OPTIONS = "captureOptions";
    public static final String EXTRA_AUTO_FOCUS = "autoFocusEnabled";
    public static final String EXTRA_FLASH_MODE = "flashModeOption";
    public static final String EXTRA_FRAME_OPTIONS = "UIFrameboxoptions";
    public static final String EXTRA_IMAGE_OPTIONS = "CaptureImageOptions";
    public static final String EXTRA_TARGET_HEIGHT = "captureTargetHeight";
    public static final String EXTRA_TARGET_WIDTH = "captureTargetWidth";
    public static final String EXTRA_HELP_TEXT = "screenHelpText";
    /**
     * PictureTakenListener reads this key and the screen title key from currentOptions to fill the
     * review screen.
     */
    public static final String EXTRA_REVIEW_HELP_TEXT = "reviewScreenHelpText";
    public static final String EXTRA_SCREEN_TITLE = "screenTitle";
    public static final String EXTRA_THUMB_HEIGHT = "thumbTargetHeight";
    public static final String EXTRA_THUMB_WIDTH = "thumbTargetWidth";

    public static final String EXTRA_RESPONSE_IMAGE_TYPE = "responseImageType";
    public static final String EXTRA_IMAGE_FORMAT = "imageFormat";
    public static final String EXTRA_IMAGE_QUALITY = "imageQuality_android";
    /**
     * Shared preferences file name that both confirm listeners open in private mode.
     */
    public static final String PREFS_CAPTURED_IMAGE = "CapturedImage";
    public static final String EXTRA_THUMB_DATA = "thumbImageData";
    public static final String EXTRA_CAPTURE_DATA = "captureImageData";
    public static final String EXTRA_ERROR_CODE = "errorCode";

    public static final String EXTRA_INDEX = "index";
    public static final String EXTRA_RETURN_WHEN_READY = "returnImagesWhenReadyInd";

    public static final String EXTRA_SCREEN_ORIENTATION = "screenOrientation";
    public static final String EXTRA_SELECT_EXISTING = "selectExistingInd";

    /**
     * Groups the two target-dimension keys so that both can be checked together.
     */
    public static final String[] REQUIRED_DIMENSION_KEYS = {
        EXTRA_TARGET_HEIGHT,
        EXTRA_TARGET_WIDTH
    };

    private CaptureKeys() {
        // Prevent instantiation
    }
}
