/*
 * Defines fixed four-character string codes for the capture steps and for cancel. Being strings,
 * they keep their leading zeros.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.util;

/**
 * Code constants for image capture operations.
 */
public class CaptureCodes {
    public static final String OPEN_CAMERA = "0100";
    public static final String CAPTURE_PHOTO = "0101";
    public static final String REVIEW_PHOTO = "0102";
    public static final String RETAKE_PHOTO = "0103";
    public static final String CONFIRM_PHOTO = "0104";

    public static final String CANCEL = "0014";
}
