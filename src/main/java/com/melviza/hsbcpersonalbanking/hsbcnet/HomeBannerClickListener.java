/*
 * Home banner click handler that launches the module named by label through the home activity.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.view.View;

class HomeBannerClickListener implements View.OnClickListener {
	final HSBCNetHomeActivity activity;
	final String label;

	HomeBannerClickListener(HSBCNetHomeActivity homenetactivity, String s) {
		super();
		activity = homenetactivity;
		label = s;
	}

	@Override
	public void onClick(View view) {
		try {
			activity.launchModule(label);
		} catch (Exception exception) {
			HSBCNetHomeActivity.log.error("createHomeBanner encounter error", exception);
		}
	}
}
