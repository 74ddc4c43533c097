package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class CouponDetailsRefreshCallback implements EventListener {
	final CouponDetailsFragment f;

	CouponDetailsRefreshCallback(CouponDetailsFragment f2) {
		f = f2;
	}

	@Override
	public void onEvent(String eventName, Object... args) {
		f.loadContent();
	}
}
