package com.lannelor.mobilewalletapp.view.activity;

import android.content.Intent;
import android.view.View;

class MainMenuCouponClickListener implements View.OnClickListener {

	final MainMenuActivity activity;
	
	MainMenuCouponClickListener(MainMenuActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, CouponListActivity.class));
	}
}
