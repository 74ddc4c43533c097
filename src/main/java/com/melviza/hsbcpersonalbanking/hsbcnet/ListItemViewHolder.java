/*
 * Holds the title and subtitle TextViews of one home list row. Both are assigned after
 * construction.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.widget.TextView;

class ListItemViewHolder {
	final HSBCNetHomeActivity activity;
	TextView subtitleView;
	TextView titleView;

	ListItemViewHolder(HSBCNetHomeActivity homenetactivity) {
		super();
		activity = homenetactivity;
	}
}
