/*
 * Click handler for one offer. It takes the string at index in activity.offerIds, opens the
 * browser activity with it under the "url" extra, then plays the right-to-left transition.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class OfferClickListener implements View.OnClickListener {
	final HSBCNetHomeActivity activity;
	final int index;

	OfferClickListener(HSBCNetHomeActivity homenetactivity, int i) {
		super();
		activity = homenetactivity;
		index = i;
	}

	@Override
	public void onClick(View view) {
		try {
			String s = (String) activity.offerIds.get(index);
			Intent intent = new Intent(activity, HSBCNetMainBrowserActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("url", s);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			activity.playRightLeftTransition();
		} catch (Exception exception1) {
			HSBCNetHomeActivity.log.error("offers onclick error: " + exception1);
		}
	}
}
