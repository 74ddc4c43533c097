/*
 * A click logs x plus y, then asks the home activity to launch the module named by label.
 */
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
		HSBCNetHomeActivity.log.debug("you click:" + sum);
		try {
			activity.launchModule(label);
		} catch (Exception exception) {
			HSBCNetHomeActivity.log.error("createButtonRow encounter error", exception);
		}
	}
}
