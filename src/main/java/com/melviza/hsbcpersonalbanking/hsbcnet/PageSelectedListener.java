/*
 * Updates the home page indicator when a page is selected: dot i gets the selected background and
 * every other dot the unselected one. The scroll callbacks do nothing.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.support.v4.view.ViewPager;

import com.melviza.hsbcpersonalbanking.R;

class PageSelectedListener implements ViewPager.OnPageChangeListener {
	final HSBCNetHomeActivity activity;

	PageSelectedListener(HSBCNetHomeActivity homenetactivity) {
		super();
		activity = homenetactivity;
	}

	@Override
	public void onPageSelected(int i) {
		// i must be below ratioDots.length or the array access throws; an empty array skips the
		// loop entirely.
		for (int j = 0; j < activity.ratioDots.length; j++) {
			activity.ratioDots[i].setBackgroundResource(R.drawable.radio_selected);
			if (i != j)
				activity.ratioDots[j].setBackgroundResource(R.drawable.radio_unselected);
		}

	}

	@Override
	public void onPageScrolled(int i, float f, int j) {
	}

	@Override
	public void onPageScrollStateChanged(int i) {
	}
}
