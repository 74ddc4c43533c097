/*
 * Moves the gallery offset to the position next, briefly passing it and coming back. The travel
 * time grows with the distance, and the move ends exactly on next because the interpolation
 * returns 1 at the end. It follows the same pendingSnap ownership rule and one-millisecond repost
 * loop as CustomGalleryAnimator, so a running animator of either kind makes the other return.
 */
package com.lannelor.mobilewalletapp.view;

import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

/**
 * Animates the gallery offset towards a target position with an overshoot.
 */
class CustomGallerySnapAnimator implements Runnable
{
    private int          startPosition;
    private int          distance;
    private int          duration;
    private long         startTime;
    private Interpolator interpolator;
    final CustomGallery  gallery;

    public CustomGallerySnapAnimator(CustomGallery gallery, int next)
    {
        this.gallery = gallery;
        interpolator = new OvershootInterpolator(1.0f);
        this.startPosition = gallery.scrollOffset;
        distance = next - startPosition;
        // Duration is twice the distance in milliseconds, clamped to 5..10: distance 3 gives 6,
        // distance 1 gives 2 and then 5, and distance 40 gives 80 and then 10. The floor of 5 also
        // keeps the division in run away from zero.
        duration = Math.min(Math.abs(distance * 2), 10);
        duration = Math.max(duration, 5);
        startTime = SystemClock.uptimeMillis();
    }

    @Override
    public void run()
    {
        synchronized (gallery)
        {
            if (gallery.pendingSnap != null && gallery.pendingSnap != this)
            {
                return;
            }

            gallery.settled = false;
            gallery.pendingSnap = this;
            long dura = SystemClock.uptimeMillis() - startTime;
            float ratio = Math.min(
                    (float) (SystemClock.uptimeMillis() - startTime) / duration,
                    1.0f);
            gallery.scrollOffset = startPosition + (int) (interpolator.getInterpolation(ratio) * distance);
            gallery.requestLayout();

            if (dura < duration && !gallery.scrolling)
            {
                gallery.postDelayed(this, 1);
            }
            else
            {
                gallery.pendingSnap = null;
                if (dura >= duration)
                {
                    gallery.settled = true;
                }
            }
        }
    }
}
