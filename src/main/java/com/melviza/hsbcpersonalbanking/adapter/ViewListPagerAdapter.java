package com.melviza.hsbcpersonalbanking.adapter;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ae;
import android.view.View;

import java.util.List;

public class ViewListPagerAdapter extends ae {

	public List<View> views;
	
	public ViewListPagerAdapter(List<View> views){
		this.views = views;
	}
	
	@Override
	public int a() {
		return views != null ? views.size() : 0;
	}

	@Override
	public Object a(View container, int position) {
		((ViewPager)container).addView(views.get(position),0);
		return views.get(position);
	}

	@Override
	public void a(View container, int position, Object object) {
		((ViewPager)container).removeView(views.get(position));
	}

	@Override
	public boolean a(View view, Object object) {
		return view == object;
	}

	@Override
	public void b(View container) {
		super.b(container);
	}
	
}
