/*
 * Click handler tied to one disclaimer row by a fixed index. It looks up that row's map in the
 * shared list and opens the page whose id is stored under "id".
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.HashMap;
import java.util.List;

class DisclaimerItemClickListener implements OnClickListener {

    final HomeActivity activity;
    final List disclaimers;
    final int index;

    DisclaimerItemClickListener(HomeActivity activity, List disclaimers, int index) {
        this.activity = activity;
        this.disclaimers = disclaimers;
        this.index = index;
    }

    public void onClick(View view) {
        try {
            // A null list or null row is ignored silently. An out-of-range index or a non-string
            // id throws and is caught below, so a bad row only logs an error.
            if (this.disclaimers != null) {
                HashMap item = (HashMap)this.disclaimers.get(this.index);
                if (item != null) {
                    String id = (String)item.get("id");
                    this.activity.openPage(id);
                }
            }

        } catch (Exception e) {
            HomeActivity.logger.error("click disclaimer list item error!", e);
        }
    }
}
