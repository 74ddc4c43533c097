/*
 * Plain holder for a menu list row's title text, row view and icon, tied to the MenuListAdapter
 * passed in.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ButtonRowViewHolder {
	final MenuListAdapter adapter;
	TextView titleView;
	View rowView;
	ImageView iconView;

	ButtonRowViewHolder(MenuListAdapter menuListAdapter) {
		super();
		adapter = menuListAdapter;
	}
}
