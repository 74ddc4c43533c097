/*
 * Logo loader callback for the main browser activity: when a bitmap arrives it becomes the
 * activity's logo, and a null result leaves the current logo unchanged.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.graphics.Bitmap;

import com.melviza.hsbcpersonalbanking.util.BitmapCallback;

class BitmapLoadCallback implements BitmapCallback {
    final HSBCNetMainBrowserActivity activity;
    
    BitmapLoadCallback(final HSBCNetMainBrowserActivity a) {
        activity = a;
    }
    
    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // A failed load reports null, so the check keeps the existing logo instead of clearing it.
        if (bitmap != null) {
            activity.setLogoBitmap(bitmap);
        }
    }
}
