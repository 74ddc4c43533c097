package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.view.View;

class ButtonRowClickListener implements View.OnClickListener {
	final HSBCNetHomeActivity activity;
	final String label;
	final int x;
	final int y;

	ButtonRowClickListener(HSBCNetHomeActivity homenetactivity, int i, int j, String s) {
		super();
		activity = homenetactivity;
		x = i;
		y = j;
		label = s;
	}

	@Override
	public void onClick(View view) {
		int sum = x + y;
		HSBCNetHomeActivity.logger.debug("you click:" + sum);
		try {
			activity.navigateTo(label);
		} catch (Exception exception) {
			HSBCNetHomeActivity.logger.error("createButtonRow encounter error", exception);
		}
	}
}
