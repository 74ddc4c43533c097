/*
 * Click handler that holds one Footer entry and passes it to the home activity's showFooterPage on
 * every click; the clicked view itself is ignored.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.view.View;

import com.melviza.hsbcpersonalbanking.json.Footer;

class FooterClickListener implements View.OnClickListener {
	final HSBCNetHomeActivity activity;
	final Footer footer;

	FooterClickListener(HSBCNetHomeActivity homenetactivity, Footer f) {
		super();
		activity = homenetactivity;
		footer = f;
	}

	@Override
	public void onClick(View view) {
		activity.showFooterPage(footer);
	}
}
