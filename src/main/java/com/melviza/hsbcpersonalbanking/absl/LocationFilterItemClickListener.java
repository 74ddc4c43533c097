package com.melviza.hsbcpersonalbanking.absl;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a location type of the filter page selects it (one type at a time).
 */
class LocationFilterItemClickListener implements AdapterView.OnItemClickListener {

    final AbslActivity activity;

    LocationFilterItemClickListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.locationFilterAdapter.setSelectedPosition(position);
        activity.locationFilterAdapter.notifyDataSetChanged();
    }
}
