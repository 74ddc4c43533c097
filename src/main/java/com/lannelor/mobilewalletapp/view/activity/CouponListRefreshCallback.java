package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class CouponListRefreshCallback implements EventListener {
	final CouponListFragment f;

	CouponListRefreshCallback(CouponListFragment f2) {
		f = f2;
	}

	@Override
	public void onEvent(String eventName, Object... args) {
		f.applyThemeAndLocale();
	}
}
