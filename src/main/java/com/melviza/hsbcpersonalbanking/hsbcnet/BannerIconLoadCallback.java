/*
 * Receives a loaded bitmap, shows it in the stored image view, then hands the same bitmap to
 * DensityUtil.scaleToView with the stored padding and r so the view is fitted to the image.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melviza.hsbcpersonalbanking.util.BitmapCallback;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;

class BannerIconLoadCallback implements BitmapCallback {
    final HSBCNetHomeActivity activity;
    final ImageView iv;
    final int padding;
    final int r;

    BannerIconLoadCallback(HSBCNetHomeActivity homenetactivity, ImageView imageview, int i, int j) {
        this.activity = homenetactivity;
        this.iv = imageview;
        this.padding = i;
        this.r = j;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // The image is set before scaling, so scaleToView works on a view that already shows this
        // bitmap.
        this.iv.setImageBitmap(bitmap);
        DensityUtil.scaleToView(bitmap, this.iv, this.padding, this.r);
    }
}
