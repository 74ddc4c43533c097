package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

/**
 * Button-row click listener that logs the sum of its two stored indexes and opens the page named
 * by its label. The indexes only feed the log, and any exception from opening the page is logged,
 * not rethrown.
 */
class HomeButtonRowListener implements View.OnClickListener{

    final HomeActivity activity;
    final int baseIndex;
    final int extraIndex;
    final String label;

    HomeButtonRowListener(final HomeActivity activity, final int baseIndex, final int extraIndex, final String label){
        this.activity = activity;
        this.baseIndex = baseIndex;
        this.extraIndex = extraIndex;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        // For example base 4 and extra 2 log "you click:6"; the sum never affects which page
        // opens.
        int index = baseIndex + extraIndex;
        HomeActivity.logger.debug("you click:" + index);
        try {
                activity.openPage(label);
        } catch (Exception e) {
            HomeActivity.logger.error("createButtonRow encounter error", e);
        }
    }

}
