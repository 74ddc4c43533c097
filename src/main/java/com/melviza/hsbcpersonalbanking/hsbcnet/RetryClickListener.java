/*
 * Click handler that toggles the activity's menu open or closed.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final HSBCNetMainBrowserActivity activity;
    
    RetryClickListener(final HSBCNetMainBrowserActivity a) {
        activity = a;
    }
    
    @Override
    public void onClick(View v) {
        activity.toggleMenu();
    }
}
