package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class CouponDetailsReloadCallback implements EventListener {
	final CouponDetailsFragment f;

	CouponDetailsReloadCallback(CouponDetailsFragment f2) {
		f = f2;
	}

	@Override
	public void onEvent(String eventName, Object... args) {
		f.applyStyle();
	}
}
