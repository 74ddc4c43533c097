/*
 * Dialog button listener that first clears the application's tracked activities and then exits the
 * app, ignoring which button was pressed.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.DialogInterface;

class HSBCDialogRetryListener implements DialogInterface.OnClickListener{
    
    final HSBCActivity activity;

    HSBCDialogRetryListener(final HSBCActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        activity.app.cleanActivities();
        activity.app.exitApp();
    }

}
