/*
 * Holds the views one menu row needs so the adapter can fill them; slots a row type lacks stay
 * null.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class ExpandableViewHolder {
	
	final ExpandableMenuAdapter adapter;
	
	ExpandableViewHolder(ExpandableMenuAdapter inputAdapter){
		this.adapter=inputAdapter;
	}

	TextView label;
	ImageView icon;
	RelativeLayout container;
	ImageView indicator;
}
