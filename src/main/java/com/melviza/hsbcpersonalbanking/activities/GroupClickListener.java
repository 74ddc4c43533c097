package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;
import android.widget.ExpandableListView;

/**
 * In the reduced menu a section row that is an item opens its page; a section title opens or closes as usual.
 */
class GroupClickListener implements ExpandableListView.OnGroupClickListener {

    final MainBrowserActivity activity;

    GroupClickListener(MainBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        int position = activity.menuAdapter.toFlatPosition(groupPosition, 0, activity.menuAdapter);
        if (activity.menuAdapter.getItemTag(position) != 0) {
            return false;
        }
        activity.menuAdapter.setSelectedItem(groupPosition, -1);
        MenuChildClickListener.open(activity, position);
        return true;
    }
}
