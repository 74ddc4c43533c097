package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.EventListener;

class CouponListReloadCallback implements EventListener {
	final CouponListFragment f;

	CouponListReloadCallback(CouponListFragment f2) {
		f = f2;
	}

	@Override
	public void onEvent(String eventName, Object... args) {
		f.setupTitle();
	}
}
