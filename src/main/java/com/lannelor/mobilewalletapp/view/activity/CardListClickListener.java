/*
 * Forwards every click on the view it is attached to into the card list activity's setDefaultCard
 * call.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class CardListClickListener implements View.OnClickListener {

	final CardListActivity activity;
	
	CardListClickListener(CardListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.setDefaultCard();
	}
}
