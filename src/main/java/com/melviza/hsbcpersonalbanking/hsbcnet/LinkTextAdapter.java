/*
 * SimpleAdapter for link rows that gives each row an accessibility description: the row's own
 * text, a comma, then the localised "linkText" label from the regional config.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;

import java.util.List;

class LinkTextAdapter extends SimpleAdapter {
	final HSBCNetHomeActivity activity;
	private Context context;

	public LinkTextAdapter(HSBCNetHomeActivity homenetactivity, Context context1, List list, int i, String as[], int ai[]) {
		super(context1, list, i, as, ai);
		activity = homenetactivity;
		context = context1;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		// super builds or rebinds the row from the map data first, so getText returns the text
		// bound for this position.
		View view1 = super.getView(i, view, viewgroup);
		TextView textview = (TextView) view1.findViewById(R.id.list_item_text);
		// The label is looked up again for every row from the activity's app, localised strings
		// and locale code. For example, a row text "Terms" with label "link" gives "Terms,link".
		String s = RegionalConfigUtil.getLabel(activity.app, activity.localisedString, null, "linkText", activity.localeCode);
		textview.setContentDescription((new StringBuilder()).append(textview.getText()).append(",").append(s).toString());
		return view1;
	}
}
