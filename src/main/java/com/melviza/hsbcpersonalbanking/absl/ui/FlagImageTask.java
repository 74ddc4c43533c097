package com.melviza.hsbcpersonalbanking.absl.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;
import com.melviza.hsbcpersonalbanking.util.Caption;

import java.io.ByteArrayOutputStream;

/**
 * Downloads the photo of a branch (its address is the task's argument); the result is the bitmap, result
 * code 1 when it could not be had.
 */
public class FlagImageTask extends CallbackTask<String, Void, Bitmap> {

    private static final org.slf4j.Logger LOG = new ClassLogger(FlagImageTask.class);

    private final Context context;

    public FlagImageTask(Context context, ActivityCallback owner, int ref) {
        super(owner, ref);
        this.context = context;
    }

    @Override
    protected Bitmap doInBackground(String... urls) {
        try {
            ByteArrayOutputStream body = new Caption(context, this).downloadBytes(urls[0], null);
            byte[] data = body.toByteArray();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap == null) {
                setStatus(1);
            }
            return bitmap;
        } catch (Exception e) {
            LOG.error("download site photo " + urls[0] + " failed", e);
            setStatus(1);
            return null;
        }
    }
}
