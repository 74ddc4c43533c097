/*
 * Binds a list of ResourceInfo items to single-text rows inflated from tc_list_item. A row is
 * inflated only when no recycled view is offered, its TextView is cached in a TcViewHolder stored
 * as the row's tag, and on each bind the shared typeface and the item's path are set.
 */
package com.lannelor.mobilewalletapp.view.activity.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lannelor.mobilewalletapp.LayoutRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.utils.ResourceInfo;
import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;

import java.util.ArrayList;

public class TcListAdapter extends BaseAdapter {

	ArrayList<ResourceInfo> items;
	Context context;
	
	public TcListAdapter(ArrayList<ResourceInfo> items, Context context) {
		super();
		this.items = items;
		this.context = context;
		LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is cast to RelativeLayout, so the tc_list_item root must be one.
		RelativeLayout listItem = (RelativeLayout) convertView;
		TcViewHolder holder;
		ResourceInfo item = (ResourceInfo) getItem(position);
		
		if(listItem == null) {
			listItem = (RelativeLayout) LayoutInflater.from(context)
					.inflate(LayoutRes.tc_list_item, parent,  false);
			holder = new TcViewHolder();
			holder.textView = (TextView) listItem.findViewById(ViewIds.tc_list_item_text);
			// The holder is kept in the tag so recycled rows reuse the cached TextView.
			listItem.setTag(holder);
		} else {
			holder = (TcViewHolder) listItem.getTag();
		}
		
		// MainMenuActivity.instance must be set before the list binds rows.
		Typeface typeface = MainMenuActivity.instance.typeface;
		holder.textView.setTypeface(typeface);
		
		// The row shows the item's path.
		holder.textView.setText(item.getPath());
		
		return listItem;
	}

}
