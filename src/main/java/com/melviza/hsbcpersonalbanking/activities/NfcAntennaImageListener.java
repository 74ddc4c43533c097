/*
 * Bitmap callback that replaces the default NFC antenna image in the captured image view with the
 * loaded bitmap once it arrives.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melviza.hsbcpersonalbanking.util.BitmapCallback;

class NfcAntennaImageListener implements BitmapCallback {

    final HomeActivity activity;
    final ImageView imageView;

    NfcAntennaImageListener(HomeActivity activity, ImageView imageView) {
        this.activity = activity;
        this.imageView = imageView;
    }

    public void onBitmapLoaded(Bitmap bitmap) {
        HomeActivity.logger.debug("replace static NFC antennae image");
        this.imageView.setImageBitmap(bitmap);
    }
}
