/*
 * List adapter that binds rows through SimpleAdapter's standard mapping, then adds a localised
 * link label to each row's accessibility description. The label is looked up for every row under
 * the key "linkText", using the activity's app, localised strings and locale.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.util.RegionalConfigUtil;

import java.util.List;

class HomeItemAdapter extends SimpleAdapter {

    final HomeActivity activity;
    private Context context;

    public HomeItemAdapter(HomeActivity activity, Context context, List data, int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);
        this.activity = activity;
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Each row layout must contain R.id.list_item_text, or the next line throws a
        // NullPointerException.
        TextView textView = (TextView)view.findViewById(R.id.list_item_text);
        String linkText = RegionalConfigUtil.getLabel(this.activity.app, this.activity.localisedString, (String)null, "linkText", this.activity.locale);
        // Example: a row showing "Fees" with label "link" gets the description "Fees,link"; a null
        // label gives "Fees,null".
        textView.setContentDescription(textView.getText() + "," + linkText);
        return view;
    }
}
