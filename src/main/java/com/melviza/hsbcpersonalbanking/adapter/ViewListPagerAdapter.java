/*
 * Pages through a list of prebuilt views. Each view is added to the ViewPager at index 0 when its
 * page is instantiated and removed when its page is destroyed. Each view doubles as its own page
 * key, so isViewFromObject is an identity check.
 */
package com.melviza.hsbcpersonalbanking.adapter;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;

import java.util.List;

public class ViewListPagerAdapter extends PagerAdapter {

	public List<View> views;
	
	public ViewListPagerAdapter(List<View> views){
		this.views = views;
	}
	
	@Override
	public int getCount() {
		return views != null ? views.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(views.get(position),0);
		return views.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(views.get(position));
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void finishUpdate(View container) {
		super.finishUpdate(container);
	}
	
}
