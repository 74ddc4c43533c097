/*
 * Copies the manager's downloadOverTime text into the progress dialog's title view; since it
 * changes a view, it must run on the dialog's UI thread.
 */
package com.melviza.hsbcpersonalbanking.download2;

import android.widget.TextView;

import com.melviza.hsbcpersonalbanking.R;

/**
 * We use a runnable to refresh the download progress title.
 */
class ProgressTitleUpdater implements Runnable{
	
	final ResourcePrepareManager resourcePrepareManager;

	ProgressTitleUpdater(ResourcePrepareManager resourcePrepareManager) {
		this.resourcePrepareManager = resourcePrepareManager;
	}

	@Override
	public void run() {
		// Skips the update while the dialog or the text is null, or when the title view is absent.
		if(this.resourcePrepareManager.progressDialog != null && this.resourcePrepareManager.downloadOverTime != null){
			TextView progressBarTitle = (TextView)this.resourcePrepareManager.progressDialog.findViewById(R.id.progressBarTitle);
			if(progressBarTitle != null){
                progressBarTitle.setText(resourcePrepareManager.downloadOverTime);
			}
		}
	}

}
