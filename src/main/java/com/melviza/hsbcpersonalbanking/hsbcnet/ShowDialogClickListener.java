/*
 * Click handler that asks the activity to show dialog id 99.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.view.View;

class ShowDialogClickListener implements View.OnClickListener {
    final HSBCNetMainBrowserActivity activity;
    
    ShowDialogClickListener(final HSBCNetMainBrowserActivity a) {
        activity = a;
    }
    
    @Override
    public void onClick(View v) {
        activity.showDialog(99);
    }
}
