/*
 * Holds one language row's label, tick image and container views, plus the adapter that created
 * it.
 */
package com.melviza.hsbcpersonalbanking.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class LanguageViewHolder {
	final LanguageListAdapter owner;
	TextView labelView;
	ImageView tickView;
	RelativeLayout rowView;

	LanguageViewHolder(LanguageListAdapter adapter) {
		owner = adapter;
	}
}
