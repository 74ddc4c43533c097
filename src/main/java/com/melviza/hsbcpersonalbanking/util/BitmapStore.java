package com.melviza.hsbcpersonalbanking.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The banner images: downloaded through the app's HTTP client and kept as files in the image cache folder.
 */
public final class BitmapStore {

    private static final org.slf4j.Logger LOG = new ClassLogger(BitmapStore.class);

    private BitmapStore() {
    }

    /**
     * @return the image at the url, or null when it cannot be downloaded or decoded
     */
    public static Bitmap downloadBitmap(String url, Caption caption) {
        try {
            ByteArrayOutputStream body = caption.downloadBytes(url, null);
            if (body == null) {
                return null;
            }
            byte[] data = body.toByteArray();
            return BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            LOG.error("downloadBitmap:", e);
            return null;
        }
    }

    /**
     * Writes the image as a PNG file of the name into the folder, making the folder.
     */
    public static void saveBitmap(Bitmap bitmap, String cacheDir, String cacheName) {
        File dir = new File(cacheDir);
        if (!dir.exists() && !dir.mkdirs()) {
            LOG.error("saveBitmap: cannot make " + cacheDir);
            return;
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, cacheName));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (IOException e) {
            LOG.error("saveBitmap:", e);
        } finally {
            IoUtils.closeQuietly(out);
        }
    }
}
