/*
 * Caches the two TextViews of a contact row so that ContactAdapter looks them up once for each
 * inflated row.
 */
package com.lannelor.mobilewalletapp.view.activity.adapter;

import android.widget.TextView;

class ContactViewHolder {
	TextView nameView;
	TextView numberView;
}
