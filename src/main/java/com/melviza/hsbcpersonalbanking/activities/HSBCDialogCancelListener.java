/*
 * Dialog button listener that sends the owning activity to its country selector and does nothing
 * with the dialog or the button id.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.DialogInterface;

class HSBCDialogCancelListener implements DialogInterface.OnClickListener{
    
    final HSBCActivity activity;

    HSBCDialogCancelListener(final HSBCActivity activity){
        this.activity = activity;
    }
    

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.goToCountrySelector();
    }

}
