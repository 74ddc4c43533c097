/*
 * Linear layout that inflates the grid home table layout into itself when it is built, and keeps a
 * reference to the home activity.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.melviza.hsbcpersonalbanking.R;

class HomeTableGridLayout extends LinearLayout {
	final HSBCNetHomeActivity activity;

	/**
	 * Passing this as root with attach set to true adds the inflated views as children of this
	 * layout.
	 */
	public HomeTableGridLayout(HSBCNetHomeActivity homenetactivity, Context context) {
		super(context);
		activity = homenetactivity;
		((LayoutInflater) getContext().getSystemService("layout_inflater"))
				.inflate(R.layout.home_table_layout_grid_hsbcnet, this, true);
	}
}
