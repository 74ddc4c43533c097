/*
 * Binds a list of PasscodeInfo items to rows inflated from contact_list_item. It uses a view
 * holder: a row is inflated only when no recycled view is offered, its two TextViews are cached in
 * a ContactViewHolder stored as the row's tag, and on each bind the shared typeface and the item's
 * code and value are applied.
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
import com.lannelor.mobilewalletapp.utils.PasscodeInfo;
import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {

	ArrayList<PasscodeInfo> items;
	Context context;
	
	public ContactAdapter(ArrayList<PasscodeInfo> items, Context context) {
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
		// convertView is null for a new row; a recycled row is cast to RelativeLayout, so the
		// layout root must be one.
		RelativeLayout listItem = (RelativeLayout) convertView;
		ContactViewHolder holder;
		PasscodeInfo item = (PasscodeInfo) getItem(position);
		
		if(listItem == null) {
			listItem = (RelativeLayout) LayoutInflater.from(context)
					.inflate(LayoutRes.contact_list_item, parent,  false);
			holder = new ContactViewHolder();
			holder.nameView = (TextView) listItem.findViewById(ViewIds.contact_name);
			holder.numberView = (TextView) listItem.findViewById(ViewIds.contact_no);
			// Keeping the holder in the tag lets recycled rows skip findViewById.
			listItem.setTag(holder);
		} else {
			holder = (ContactViewHolder) listItem.getTag();
		}
		
		// MainMenuActivity.instance must already be set when rows are bound; the name is shown in
		// bold.
		Typeface typeface = MainMenuActivity.instance.typeface;
		holder.nameView.setTypeface(typeface, Typeface.BOLD);
		holder.numberView.setTypeface(typeface);
		
		// The name view shows the item's code and the number view shows its value.
		holder.nameView.setText(item.getCode());
		holder.numberView.setText(item.getValue());
		
		return listItem;
	}

}
