package com.melviza.hsbcpersonalbanking.util;

import android.graphics.Bitmap;

/**
 * A BitmapCallback that also takes the bitmap with the key (address) it was loaded for.
 */
public interface KeyedBitmapCallback extends BitmapCallback {

    void onBitmapLoadedForKey(Bitmap bitmap, String key);
}
