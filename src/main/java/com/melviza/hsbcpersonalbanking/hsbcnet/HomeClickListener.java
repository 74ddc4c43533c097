/*
 * Button handler on the home activity that runs the same steps as its back press.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.view.View;

class HomeClickListener implements View.OnClickListener {
    final HSBCNetHomeActivity activity;
    
    HomeClickListener(final HSBCNetHomeActivity a) {
        activity = a;
    }
    
    @Override
    public void onClick(View v) {
        activity.handleBackPress();
    }
}
