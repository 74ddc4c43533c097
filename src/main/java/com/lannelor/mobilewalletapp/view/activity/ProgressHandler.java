/*
 * Turns the current step and in-step percentage into an overall progress bar value that never
 * moves backwards and is capped at 100.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.instance;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.lastCode;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.progressValue;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.unusedScale;

import android.os.Handler;
import android.os.Message;

import com.lannelor.mobilewalletapp.support.Localization;

final class ProgressHandler extends Handler {
	 @Override
	 public void handleMessage(Message msg) {
		
			// Each step is worth 16 points, plus a rounded share of 16 for progress within it; for
			// example, lastCode 2 and progressValue 50 give 32 + 8 = 40.
			double tempScale = (16*lastCode) + 
					Math.round( (16)*((double)progressValue/100.0));
			
			if(tempScale>unusedScale)
				unusedScale = tempScale;
			if(unusedScale>100)
				unusedScale = 100;
			
				
	        instance.progressDialog.setProgressValue((int)unusedScale);
	        instance.progressDialog.setMessageText(Math.round(unusedScale)+"% "+Localization.getLocalizedString(Localization.getLocale(), "ProgressCompleted"));
	 }
}
