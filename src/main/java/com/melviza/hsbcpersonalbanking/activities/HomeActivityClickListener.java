/*
 * Click listener that hands every click to the home activity's back handling, whichever view was
 * clicked.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.view.View;

class HomeActivityClickListener implements android.view.View.OnClickListener{

    final HomeActivity activity;

    HomeActivityClickListener(final HomeActivity activity){
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.handleBack();
    }

}
