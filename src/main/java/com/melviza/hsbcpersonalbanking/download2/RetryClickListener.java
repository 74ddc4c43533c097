/*
 * Handles retry on a download error dialog: it closes the dialog and raises the skip count before
 * continuing.
 */
package com.melviza.hsbcpersonalbanking.download2;

import android.app.Dialog;
import android.view.View;

class RetryClickListener implements View.OnClickListener{
    final ResourcePrepareManager owner;
    final Dialog dialog;

    RetryClickListener(ResourcePrepareManager resourcePrepareManager, Dialog dialog) {
        this.owner = resourcePrepareManager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        owner.incrementSkipCount();
        // In the click flow the module reopens; otherwise the manager is told the version is
        // ready.
        if(owner.clickFlow){
            owner.reopenModule();
        }else{
            ResourcePrepareManager.LOG.debug("=====2");
            owner.notifyVersionReady();
        }
    }

}
