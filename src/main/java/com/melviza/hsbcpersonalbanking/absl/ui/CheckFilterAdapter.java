package com.melviza.hsbcpersonalbanking.absl.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;

import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The services of the filter page ("desc" of each item), each checked or not; a search asks for all the
 * checked ones.
 */
public class CheckFilterAdapter extends BaseAdapter {

    private final Context context;

    private final List<HashMap<String, String>> items;

    private final Set<Integer> checkedPositions = new TreeSet<Integer>();

    private boolean rightToLeft = false;

    public CheckFilterAdapter(Context context, List<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public Set<Integer> getCheckedPositions() {
        return checkedPositions;
    }

    /**
     * Checks the item, or unchecks it when it is checked.
     */
    public void toggleChecked(int position) {
        if (!checkedPositions.remove(position)) {
            checkedPositions.add(position);
        }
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
            row = LayoutInflater.from(context).inflate(
                    rightToLeft ? R.layout.absl_filter_list_item_r : R.layout.absl_filter_list_item, parent, false);
        }
        ((TextView) row.findViewById(R.id.filter_list_item_text)).setText(items.get(position).get("desc"));
        ((ImageView) row.findViewById(R.id.check_img)).setImageResource(
                checkedPositions.contains(position) ? R.drawable.red_checked_icon : R.drawable.red_unchecked_icon);
        return row;
    }
}
