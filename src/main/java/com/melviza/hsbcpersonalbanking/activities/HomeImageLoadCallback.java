package com.melviza.hsbcpersonalbanking.activities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melviza.hsbcpersonalbanking.util.BitmapCallback;
import com.melviza.hsbcpersonalbanking.util.DensityUtil;

/**
 * Bitmap callback that puts a loaded bitmap into its image view and then scales it to the stored
 * width and height through DensityUtil. Unlike the set-only callback, it applies the bitmap
 * without checking for null.
 */
class HomeImageLoadCallback implements BitmapCallback{

    final HomeActivity activity;
    final ImageView imageView;
    final int width;
    final int height;

    HomeImageLoadCallback(final HomeActivity activity, final ImageView imageView, final int width, final int height){
        this.activity = activity;
        this.imageView = imageView;
        this.width = width;
        this.height = height;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        // Scaling runs after the bitmap is set, so it works with the view already showing this
        // bitmap.
        DensityUtil.scaleToView(bitmap, imageView, width, height);
    }

}
