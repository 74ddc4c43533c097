package com.melviza.hsbcpersonalbanking.absl;

import android.view.View;

import com.melviza.hsbcpersonalbanking.R;

/**
 * The clicks of the locator's buttons: back/cancel, filter, filter done, my location, list/map switch,
 * information link and the search mask.
 */
class ActivityClickListener implements View.OnClickListener {

    final AbslActivity activity;

    ActivityClickListener(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.backbutton || id == R.id.cancel_button) {
            activity.handleBackPress();
        } else if (id == R.id.filter_done_btn) {
            activity.searchWithFilters();
        } else if (id == R.id.map_filter_btn) {
            activity.showFilterPage();
        } else if (id == R.id.self_location_btn) {
            activity.onSelfLocationClick();
        } else if (id == R.id.list_switch_btn) {
            activity.doMapSwitchButtonAction(view);
        } else if (id == R.id.iv_i) {
            activity.openInfoLink();
        } else if (id == R.id.mask_view) {
            activity.doMaskClickAction(view);
        }
    }
}
