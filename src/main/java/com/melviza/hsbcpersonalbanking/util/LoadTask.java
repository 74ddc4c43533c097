/*
 * Runnable that downloads one URL on its own thread for an AsyncImageLoader, caches the result and
 * hands the bitmap back to the loader's handler.
 */
package com.melviza.hsbcpersonalbanking.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

class LoadTask implements Runnable {

    final AsyncImageLoader loader;
    private String url;

    public LoadTask(AsyncImageLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void run() {
        String cacheKey = CacheKeys.buildKey(url);

        Bitmap bitmap = loader.downloadBitmap(url);
        if (bitmap != null) {
            long currentTime = System.currentTimeMillis();
            SharedPreferences prefs = loader.context.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // The success time is keyed by banner position and type.
            String lastupdate = "home_banner_"+loader.bannerPosition+"_"+loader.bannerType;
            editor.putLong(lastupdate, currentTime);
            editor.commit();
            BitmapStore.saveBitmap(bitmap,loader.cacheDir,cacheKey);
        }
        // The slot is released before pending tasks start, so the next queued download can take
        // it; the bitmap is posted only afterwards, and only on success.
        AsyncImageLoader.removeRunningTask(this);
        AsyncImageLoader.startPendingTasks();
        if (bitmap != null) {
            loader.handler.sendMessage(loader.handler.obtainMessage(0, bitmap));
        }
    }

}
