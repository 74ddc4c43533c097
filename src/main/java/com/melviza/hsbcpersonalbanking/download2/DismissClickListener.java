/*
 * Closes the given dialog and then starts the manager's download tasks, so the dialog is gone
 * before downloads begin.
 */
package com.melviza.hsbcpersonalbanking.download2;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener{
    final ResourcePrepareManager owner;
    final Dialog dialog;


    DismissClickListener(ResourcePrepareManager resourcePrepareManager, Dialog dialog) {
        owner = resourcePrepareManager;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.startDownloadTasks();
    }

}
