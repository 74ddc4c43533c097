/*
 * Animates gallery.scrollOffset over a set time: each run places the offset at its start plus the
 * interpolated share of distance, requests layout, and reposts itself after one millisecond. Under
 * the gallery lock, pendingSnap marks the animator that owns the offset, and any other animator
 * returns at once.
 */
package com.lannelor.mobilewalletapp.view;

import android.os.SystemClock;
import android.view.animation.Interpolator;

class CustomGalleryAnimator implements Runnable {
	final CustomGallery gallery;
	private int startPosition;
	private float distance;
	private long duration;
	private long startTime;
	private Interpolator interpolator;

	public CustomGalleryAnimator(CustomGallery gallery, float distance,
			long time, Interpolator interpolator) {
		this.gallery = gallery;
		this.startTime = SystemClock.uptimeMillis();
		this.duration = time;
		this.distance = distance;
		this.startPosition = gallery.scrollOffset;
		this.interpolator = interpolator;
	}

	@Override
	public void run() {
		synchronized (gallery) {
			if (gallery.pendingSnap != null && gallery.pendingSnap != this) {
				return;
			}

			gallery.settled = false;
			gallery.pendingSnap = this;

			long dura = SystemClock.uptimeMillis() - startTime;

			float ratio = Math.min((float) dura / duration, 1.0f);
			float tratio = interpolator.getInterpolation(ratio);

			gallery.scrollOffset = startPosition + (int) (tratio * distance);

			gallery.requestLayout();

			// A user scroll ends the animation early and leaves settled false; settled becomes
			// true only when the full duration has run out.
			if (dura < duration && !gallery.scrolling) {
				gallery.postDelayed(this, 1);

			} else {
				gallery.pendingSnap = null;

				if (dura >= duration) {
					gallery.settled = true;
				}
			}
		}
	}

}
