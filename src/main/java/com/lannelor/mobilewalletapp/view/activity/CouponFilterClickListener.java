package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.ViewIds;

class CouponFilterClickListener implements View.OnClickListener {
	final CouponListFragment f;

	CouponFilterClickListener(CouponListFragment f2) {
		f = f2;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.btn_coupon_filter_downloaded) {
			f.onFilterChanged();
		} else if (v.getId() == ViewIds.btn_coupon_filter_all) {
			f.populateCoupons();
		} else if (v.getId() == ViewIds.btn_coupon_search) {
			f.loadCoupons();
		}
	}
}
