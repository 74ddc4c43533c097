package com.melviza.hsbcpersonalbanking.activities;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.melviza.hsbcpersonalbanking.util.BitmapCallback;

/**
 * Bitmap callback that puts a loaded bitmap into its image view only when one arrives.
 */
class HomeImageSetCallback implements BitmapCallback{

    final HomeActivity activity;
    final ImageView imageView;

    HomeImageSetCallback(final HomeActivity activity, final ImageView imageView){
        this.activity = activity;
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap leaves whatever image the view already shows.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

}
