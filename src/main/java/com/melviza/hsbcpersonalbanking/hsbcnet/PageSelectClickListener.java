/*
 * Click handler that moves the home buttons pager to the fixed page given at construction; the
 * clicked view is not used.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.view.View;

class PageSelectClickListener implements View.OnClickListener {
	final HSBCNetHomeActivity activity;
	final int page;

	PageSelectClickListener(HSBCNetHomeActivity homenetactivity, int i) {
		super();
		activity = homenetactivity;
		page = i;
	}

	@Override
	public void onClick(View view) {
		activity.homeButtonsPager.setCurrentItem(page);
	}
}
