/*
 * Banner click listener that opens the page named by its stored label. Any exception from opening
 * the page is logged rather than rethrown into the click dispatch.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

class HomeBannerClickListener implements View.OnClickListener{
    
    final HomeActivity activity;
    final String label;
    
    HomeBannerClickListener(final HomeActivity activity, final String label){
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void onClick(View view) {
        // Catching here keeps a failing page open from propagating out of onClick; the error is
        // only logged.
        try {
            activity.openPage(label);
        } catch (Exception e) {
            HomeActivity.logger.error("createHomeBanner encounter error", e);
        }
    }

}
