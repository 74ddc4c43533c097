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
		int sum = x + 0;
		HSBCNetHomeActivity.logger.debug("you click:" + sum);
		try {
			activity.navigateTo(label);
		} catch (Exception exception) {
			HSBCNetHomeActivity.logger.error("createHomeBanner encounter error", exception);
		}
	}
}
