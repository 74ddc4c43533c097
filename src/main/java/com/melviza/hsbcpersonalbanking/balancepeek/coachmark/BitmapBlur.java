package com.melviza.hsbcpersonalbanking.balancepeek.coachmark;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a picture (the background of the balance peek): three passes of a box blur in each direction, which
 * come close to a gaussian blur of the radius.
 */
public final class BitmapBlur {

    private BitmapBlur() {
    }

    /**
     * @return a blurred copy of the bitmap
     */
    public static Bitmap blurBitmap(Context context, Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int r = Math.max(1, radius / 3);
        int[] work = new int[w * h];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, work, w, h, r, true);
            boxBlur(work, pixels, w, h, r, false);
        }
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * Averages each pixel with the r pixels on each side of it, along rows or along columns.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean rows) {
        int lines = rows ? h : w;
        int length = rows ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = in[rows ? line * w + k : k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xFF;
                    g += (p >> 8) & 0xFF;
                    b += p & 0xFF;
                    n++;
                }
                out[rows ? line * w + i : i * w + line] = ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
            }
        }
    }
}
