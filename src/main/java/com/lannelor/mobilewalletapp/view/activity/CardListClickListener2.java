package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class CardListClickListener2 implements View.OnClickListener {
	final CardListActivity activity;

	CardListClickListener2(CardListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
	}
}
