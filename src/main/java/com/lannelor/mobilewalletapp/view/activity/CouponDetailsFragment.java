/*
 * Shows one coupon from CouponListActivity.coupons, chosen by the coupon_position argument.
 * onCreateView binds the views, calls loadContent and applyStyle, which are both empty here, and
 * registers listeners for language and theme changes.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.support.ThemeManager;
import com.lannelor.mobilewalletapp.utils.CouponDefaults;

/**
 * Base fragment showing the details of the coupon at the position given in the arguments.
 * 
 */
public class CouponDetailsFragment extends Fragment
{
	View rootView;
	CouponDefaults    coupon;
	ImageView couponImage;
	ImageView couponEdge;
	TextView couponName;
	TextView couponDetails;
	TextView expireDateText;
	TextView tcText;
	@Override
	public void onResume()
	{
		// isDetailShowing is true only while this fragment is resumed; onPause clears it.
		CouponListActivity.isDetailShowing = true;
		super.onResume();
	}

	@Override
	public void onPause()
	{
		CouponListActivity.isDetailShowing = false;
		super.onPause();
	}
	
    final void applyStyle()
    {
    }

	protected void loadContent(){}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutRes.fragment_coupon_details, container, false);
		// The arguments must hold coupon_position, and coupons must already contain that index; a
		// missing key reads as 0 from the Bundle.
		int position = getArguments().getInt("coupon_position");
		coupon = CouponListActivity.coupons.get(position);
		couponImage = (ImageView)rootView.findViewById(ViewIds.coupon_image);
		couponEdge = (ImageView)rootView.findViewById(ViewIds.coupon_edge);
		couponName = (TextView)rootView.findViewById(ViewIds.coupon_name);
		couponDetails = (TextView)rootView.findViewById(ViewIds.coupon_details);
		expireDateText = (TextView)rootView.findViewById(ViewIds.coupon_expire_date);
		tcText = (TextView)rootView.findViewById(ViewIds.coupon_tc);

		Localization.registerListener("cLocalization_EVENT_LANGUAGE_CHANGED", new CouponDetailsRefreshCallback(this));
		// Runs after every view is bound, so an override can fill the views directly.
		loadContent();
		applyStyle();
        ThemeManager.registerListener("cThemeSelect_EVENT_THEME_CHANGED", new CouponDetailsReloadCallback(this));
		return rootView;
	}
	
	
}
