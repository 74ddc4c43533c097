/*
 * Click listener tied to a CardListActivity whose onClick does nothing, so views it is set on
 * ignore clicks.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class DefaultCardIconClickListener implements View.OnClickListener {
	final CardListActivity activity;

	DefaultCardIconClickListener(CardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
