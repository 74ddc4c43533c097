/*
 * Click handler that closes the progress dialog. When the last session succeeded, as marked by
 * unusedCardletFlag, it also clears the flag. Unless cardStatus is already 2, it then enables the
 * app in ConfigStore and calls showFirstTimePin.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.LOG;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.cardStatus;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.unusedCardletFlag;

import android.view.View;

import com.lannelor.mobilewalletapp.config.ConfigStore;

class DownloadDialogClickListener implements View.OnClickListener {
	final MainMenuActivity activity;
	DownloadDialogClickListener(MainMenuActivity activity) {
		this.activity=activity;
	}
	public void onClick(View v) {
		// PersoCompleteHandler sets this flag true on a successful result and false on failure.
		if(unusedCardletFlag==true){
			LOG.debug("@@download task completed");
			// Cleared first, so a repeated click takes the plain dismiss path.
			unusedCardletFlag=false;
			activity.progressDialog.dismiss();
			
			if (cardStatus != 2) {
				if (ConfigStore.getInstance().getEnabled() != true) {
					ConfigStore.getInstance().setEnabled(true);
				}
				activity.showFirstTimePin();
			}
			
		}
		else{
			LOG.debug("@@download task failed");
			activity.progressDialog.dismiss();
		}
	 }
}
