package com.melviza.hsbcpersonalbanking.fileupload.picker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.Window;

public class ThumbnailDecoder {
    /**
     * create a thumbnail from the original bitmap
     * 
     * @param path
     *            file path
     * @param dstWidth
     *            the width we desire to scale
     * @return a thumbnail
     */
    public static Bitmap decodeSampled(String path, int dstWidth) {
        int scale;
        int sw;
        BitmapFactory.Options o;
        Bitmap thumb = null;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        if (opt.outWidth != -1 && opt.outHeight != -1) {
            scale = opt.outHeight > opt.outWidth ? opt.outWidth
                    : opt.outHeight;
            sw = scale / dstWidth;
            o = new BitmapFactory.Options();
            o.inSampleSize = sw;
            thumb = BitmapFactory.decodeFile(path, o);
        }
        return thumb;
    }

    /**
     * create a thumbnail which match the screen at most
     * 
     * @param path
     *            file path
     * @param op
     *            context activity
     * @return a thumbnail
     */
    public static Bitmap decodeForScreen(String path, Activity op) {
        // get the screen dimension
        Rect rect = new Rect();
        Window window = op.getWindow();
        window.findViewById(Window.ID_ANDROID_CONTENT).getWindowVisibleDisplayFrame(rect);
        int screenWidth = rect.width();
        int screenHeight = rect.height();
        float screenSurfit = (float) screenWidth / screenHeight;
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        Bitmap thumb = null;
        BitmapFactory.decodeFile(path, opt);
        if (opt.outWidth != -1 && opt.outHeight != -1) {
            int dstWidth = screenSurfit > (float) opt.outWidth / opt.outHeight ? screenHeight
                    : screenWidth;
            int scale = opt.outHeight > opt.outWidth ? opt.outWidth
                    : opt.outHeight;
            int sw = scale / dstWidth;
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = sw;
            thumb = BitmapFactory.decodeFile(path, o);
        }
        return thumb;
    }
}
