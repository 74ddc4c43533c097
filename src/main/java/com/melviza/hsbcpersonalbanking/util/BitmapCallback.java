/*
 * Receives each bitmap the loader's handler delivers, possibly null.
 */
package com.melviza.hsbcpersonalbanking.util;

import android.graphics.Bitmap;

public interface BitmapCallback {
    public void onBitmapLoaded(Bitmap bitmap);
}
