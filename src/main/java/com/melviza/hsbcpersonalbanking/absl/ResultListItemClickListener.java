package com.melviza.hsbcpersonalbanking.absl;

import android.view.View;
import android.widget.AdapterView;

/**
 * A tap on a branch of the result list opens its detail page.
 */
class ResultListItemClickListener implements AdapterView.OnItemClickListener {

    final AbslActivity activity;

    ResultListItemClickListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.showDetailPage((String) activity.listData.get(position).get("locationID"));
    }
}
