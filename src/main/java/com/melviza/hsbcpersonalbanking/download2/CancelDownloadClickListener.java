/*
 * Handles the cancel button of the download progress dialog. It stops every task in the manager's
 * downloadTasks list and then puts the manager and screen into the canceled state: the skip count
 * is raised, the progress dialog is dismissed and userCanceled is set. The splash spinner is shown
 * again if the loading layout exists, and in the click flow the loading dialog is shown.
 */
package com.melviza.hsbcpersonalbanking.download2;

import android.view.View;
import android.widget.RelativeLayout;

import com.melviza.hsbcpersonalbanking.R;

class CancelDownloadClickListener implements View.OnClickListener{
    final ResourcePrepareManager resourcePrepareManager;

    CancelDownloadClickListener(ResourcePrepareManager resourcePrepareManager) {
        this.resourcePrepareManager = resourcePrepareManager;
    }

    @Override
    public void onClick(View v) {
        ResourcePrepareManager.LOG.debug("====download cancel button clicked");
        for(int i = 0; i < resourcePrepareManager.downloadTasks.size(); i++){
            // cancel(false) is called on each task in list order, and the list itself is left in
            // place.
            resourcePrepareManager.downloadTasks.get(i).cancel(false);
        }
        resourcePrepareManager.incrementSkipCount();
        resourcePrepareManager.dismissProgressDialog();
        resourcePrepareManager.userCanceled = true;

        RelativeLayout splashscreenLoadingLayout = (RelativeLayout)resourcePrepareManager.activity.findViewById(R.id.layout_loading);
        if(splashscreenLoadingLayout != null){
            splashscreenLoadingLayout.findViewById(R.id.splashloadingSpinner).setVisibility(View.VISIBLE);
        }

        if(resourcePrepareManager.clickFlow){
            resourcePrepareManager.showLoadingDialog();
        }    }
}
