package com.melviza.hsbcpersonalbanking.absl.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;
import com.melviza.hsbcpersonalbanking.absl.AbslActivity;
import com.melviza.hsbcpersonalbanking.absl.map.IntTriple;

import java.util.HashMap;
import java.util.List;

/**
 * The location types of the filter page ("desc" of each item, with the type's map pin), one of them selected.
 */
public class TypeFilterAdapter extends BaseAdapter {

    private final Context context;

    private final List<HashMap<String, String>> items;

    private int selectedPosition = 0;

    private boolean rightToLeft = false;

    public TypeFilterAdapter(Context context, List<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(context).inflate(rightToLeft ? R.layout.absl_filter_img_list_item_r
                    : R.layout.absl_filter_img_list_item, parent, false);
        }
        HashMap<String, String> item = items.get(position);
        ((TextView) row.findViewById(R.id.filter_list_item_text)).setText(item.get("desc"));
        ImageView icon = (ImageView) row.findViewById(R.id.type_icon);
        IntTriple pin = AbslActivity.getMarkerIcons().get(item.get("id"));
        if (pin != null) {
            icon.setImageResource(pin.getFirst());
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.INVISIBLE);
        }
        row.findViewById(R.id.check_img).setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        return row;
    }
}
