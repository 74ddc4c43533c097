/*
 * Banner click handler that logs x and then launches the module named by label through the home
 * activity.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.view.View;

class HomeBannerIndexClickListener implements View.OnClickListener {
	final HSBCNetHomeActivity activity;
	final int x;
	final String label;

	HomeBannerIndexClickListener(HSBCNetHomeActivity homenetactivity, int i, String s) {
		super();
		activity = homenetactivity;
		x = i;
		label = s;
	}

	@Override
	public void onClick(View view) {
		// Adding 0 leaves x unchanged, so the logged number is just x.
		int sum = x + 0;
		HSBCNetHomeActivity.log.debug("you click:" + sum);
		try {
			activity.launchModule(label);
		} catch (Exception exception) {
			HSBCNetHomeActivity.log.error("createHomeBanner encounter error", exception);
		}
	}
}
