/*
 * Dialog button handler that ends the log-off flow on the activity, whichever button was pressed.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final HSBCNetMainBrowserActivity activity;
    
    DialogConfirmListener(final HSBCNetMainBrowserActivity a) {
        activity = a;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button bound to this listener has the same
        // effect.
        activity.hideLogoffFlow();
    }
    
}
