package com.melviza.hsbcpersonalbanking.absl;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a service of the filter page checks or unchecks it.
 */
class ServiceFilterItemClickListener implements AdapterView.OnItemClickListener {

    final AbslActivity activity;

    ServiceFilterItemClickListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.serviceFilterAdapter.toggleChecked(position);
        activity.serviceFilterAdapter.notifyDataSetChanged();
    }
}
