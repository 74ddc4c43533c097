/*
 * Caches the TextView of a tc_list_item row for TcListAdapter.
 */
package com.lannelor.mobilewalletapp.view.activity.adapter;

import android.widget.TextView;

class TcViewHolder {
	TextView textView;
}
