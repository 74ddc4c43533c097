/*
 * Dialog button listener that sends the owning activity to its country selector; it ignores both
 * the dialog and the button id.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.DialogInterface;

class HSBCDialogDismissListener implements DialogInterface.OnClickListener{
    
    final HSBCActivity activity;

    HSBCDialogDismissListener(final HSBCActivity activity){
        this.activity = activity;
    }
    

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.goToCountrySelector();
    }

}
