/*
 * Handler that passes each message's object, cast to Bitmap and possibly null, to the loader's
 * listener, if one is set, on the handler's thread.
 */
package com.melviza.hsbcpersonalbanking.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

class LoaderHandler extends Handler {

    final AsyncImageLoader loader;

    LoaderHandler(AsyncImageLoader loader) {
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        Bitmap bitmap = (Bitmap) (msg.obj);
        if(loader.listener != null) {
            loader.listener.onBitmapLoaded(bitmap);
        }
    }
}
