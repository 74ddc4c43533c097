/*
 * Banner click listener that logs its stored index at debug level and opens the page named by its
 * label. The page chosen depends only on the label, not the index, and exceptions from opening are
 * logged and swallowed.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

class HomeBannerIndexClickListener implements View.OnClickListener{
    
    final HomeActivity activity;
    final int index;
    final String label;
    
    HomeBannerIndexClickListener(final HomeActivity activity, final int index, final String label){
        this.activity = activity;
        this.index = index;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        // The index is used only in the debug message below.
        int tempIndex = index + 0;
        HomeActivity.logger.debug("you click:" + tempIndex);
        try {
                activity.openPage(label);
        } catch (Exception e) {
            HomeActivity.logger.error("createHomeBanner encounter error", e);
        }
    }

}
