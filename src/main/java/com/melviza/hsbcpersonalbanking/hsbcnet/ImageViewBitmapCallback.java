/*
 * Bitmap callback that shows a loaded image in the stored image view. A null bitmap is ignored, so
 * the view keeps whatever it showed before.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melviza.hsbcpersonalbanking.util.BitmapCallback;

class ImageViewBitmapCallback implements BitmapCallback {
    final HSBCNetHomeActivity activity;
    final ImageView iv;

    ImageViewBitmapCallback(HSBCNetHomeActivity homenetactivity, ImageView imageview) {
        this.activity = homenetactivity;
        this.iv = imageview;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            this.iv.setImageBitmap(bitmap);
        }
    }
}
