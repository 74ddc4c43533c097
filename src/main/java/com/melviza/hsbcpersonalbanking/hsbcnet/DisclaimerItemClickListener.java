/*
 * Click handler bound to one disclaimer entry: it reads the map at pos in the list, takes its "id"
 * value and launches that module from the home activity.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.view.View;

import java.util.HashMap;
import java.util.List;

class DisclaimerItemClickListener implements View.OnClickListener {
	final HSBCNetHomeActivity activity;
	final List disclaimerList;
	final int pos;

	DisclaimerItemClickListener(HSBCNetHomeActivity homenetactivity, List list, int i) {
		super();
		activity = homenetactivity;
		disclaimerList = list;
		pos = i;
	}

	@Override
	public void onClick(View view) {
		try {
			// A null list or a null map at pos skips the launch. An out-of-range pos, or an entry
			// that is not a map or holds a non-string id, throws and is caught below.
			if (disclaimerList != null) {
				HashMap hashmap = (HashMap) disclaimerList.get(pos);
				if (hashmap != null) {
					String s = (String) hashmap.get("id");
					activity.launchModule(s);
				}
			}
		} catch (Exception exception1) {
			HSBCNetHomeActivity.log.error((new StringBuilder()).append("click disclaimer list item error!").toString(),
					exception1);
		}
	}
}
