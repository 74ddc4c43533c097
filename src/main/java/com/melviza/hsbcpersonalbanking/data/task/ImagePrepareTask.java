package com.melviza.hsbcpersonalbanking.data.task;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.IoUtils;
import com.melviza.hsbcpersonalbanking.util.PrefsHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Prepares the loading background once for the screen's size: the bundled background scaled to the
 * screen, saved as a file whose path is kept under getCacheKey. Result code 0 on success, 1 on failure.
 */
public class ImagePrepareTask extends CallbackTask {

    private static final org.slf4j.Logger LOG = new ClassLogger(ImagePrepareTask.class);

    private final Context context;
    private final String cacheKey;
    private final int width;
    private final int height;

    public ImagePrepareTask(Activity activity, ActivityCallback taskOwner, int ref) {
        super(taskOwner, ref);
        if (activity == null) {
            throw new IllegalArgumentException("owner must not be null");
        }
        this.context = activity.getApplicationContext();
        this.cacheKey = getCacheKey(activity);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        this.width = metrics.widthPixels;
        this.height = metrics.heightPixels;
    }

    /**
     * @return the preference key of the prepared background for the activity's screen size
     */
    public static String getCacheKey(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return "loading_image_" + metrics.widthPixels + "x" + metrics.heightPixels;
    }

    protected String prepareImage() {
        OutputStream out = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(context.getResources(), R.drawable.bg, bounds);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (bounds.outWidth / (options.inSampleSize * 2) >= width
                    && bounds.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg, options);
            if (bitmap == null) {
                throw new IOException("cannot decode the loading background");
            }
            File file = new File(context.getFilesDir(), cacheKey + ".png");
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            new PrefsHelper(context).putString(cacheKey, file.getAbsolutePath());
            return file.getAbsolutePath();
        } catch (IOException e) {
            LOG.error("prepare loading image error", e);
            setStatus(1);
            return null;
        } finally {
            IoUtils.closeQuietly(out);
        }
    }

    @Override
    protected Object doInBackground(Object[] args) {
        return prepareImage();
    }
}
