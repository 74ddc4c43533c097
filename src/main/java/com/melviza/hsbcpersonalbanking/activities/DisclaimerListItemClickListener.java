/*
 * Item handler for the disclaimer list view. It uses the tapped position to find that row's map in
 * the list and opens the page whose id is stored under "id".
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import java.util.HashMap;
import java.util.List;

class DisclaimerListItemClickListener implements OnItemClickListener {

    final HomeActivity activity;
    final List disclaimers;

    DisclaimerListItemClickListener(HomeActivity activity, List disclaimers) {
        this.activity = activity;
        this.disclaimers = disclaimers;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (this.disclaimers != null) {
                // The adapter position is used directly as the list index, so the list view's rows
                // must line up with this list. An out-of-range position throws and is only logged.
                HashMap item = (HashMap)this.disclaimers.get(position);
                if (item != null) {
                    String itemId = (String)item.get("id");
                    this.activity.openPage(itemId);
                }
            }

        } catch (Exception e) {
            HomeActivity.logger.error("click disclaimer list item error!", e);
        }
    }
}
