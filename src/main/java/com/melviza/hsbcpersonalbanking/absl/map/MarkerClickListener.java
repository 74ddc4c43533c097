/*
 * Click handler that looks up the overlay's item map at a fixed index when pressed and opens the
 * activity's detail page for that entry's location ID.
 */
package com.melviza.hsbcpersonalbanking.absl.map;

import android.view.View;

import java.util.HashMap;

class MarkerClickListener implements View.OnClickListener {

    final MarkerOverlay owner;
    final int index;

    MarkerClickListener(MarkerOverlay o, int i) {
        owner = o;
        index = i;
    }

    @Override
    public void onClick(View view) {
        // The entry is read at click time, so it reflects the list as it is then.
        HashMap<String,Object> obj = owner.items.get(index);
        String locationID = (String) obj.get(MarkerOverlay.LOCATION_ID);
        owner.activity.showDetailPage(locationID);
    }
}
