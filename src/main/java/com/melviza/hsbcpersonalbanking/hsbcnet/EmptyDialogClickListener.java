/*
 * Dialog button handler that does nothing on its own; the stored activity is never read.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.content.DialogInterface;

class EmptyDialogClickListener implements DialogInterface.OnClickListener {
    final HSBCNetMainBrowserActivity activity;
    
    EmptyDialogClickListener(final HSBCNetMainBrowserActivity a) {
        activity = a;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {}
}
