/*
 * Item click handler for the disclaimer list view. The row second from the end opens the
 * open-source acknowledgement screen, and any other row launches the module whose "id" is stored
 * in the matching map of disclaimerList.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.melviza.hsbcpersonalbanking.activities.OpenSourceAckActivity;

import java.util.HashMap;
import java.util.List;

class DisclaimerItemListener implements AdapterView.OnItemClickListener {
	final HSBCNetHomeActivity activity;
	final List disclaimerList;

	DisclaimerItemListener(HSBCNetHomeActivity homenetactivity, List list) {
		super();
		activity = homenetactivity;
		disclaimerList = list;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		try {
			// getCount() - 2 picks the second-to-last row. With 5 rows, position 3 opens the
			// acknowledgement screen and returns before the list lookup.
			if (i == adapterview.getCount() - 2) {
				Intent intent = new Intent(activity, OpenSourceAckActivity.class);
				activity.startActivity(intent);
				activity.playRightLeftTransition();
				return;
			}
			if (disclaimerList != null) {
				// The adapter position is used directly as the list index, so the list order must
				// match the rows. A position past the list end throws and is logged.
				HashMap hashmap = (HashMap) disclaimerList.get(i);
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
