/*
 * Dialog button handler that opens the stored entry through the activity, then clears and resets
 * the app session in that order, whichever button was pressed.
 */
package com.melviza.hsbcpersonalbanking.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class ClearSessionClickListener implements OnClickListener {

    final LoadingActivity activity;
    final String entryId;

    ClearSessionClickListener(LoadingActivity activity, String entryId) {
        this.activity = activity;
        this.entryId = entryId;
    }

    public void onClick(DialogInterface dialog, int which) {
        this.activity.openUrl(this.entryId);
        this.activity.app.clearSession();
        this.activity.app.resetSession();
    }
}
