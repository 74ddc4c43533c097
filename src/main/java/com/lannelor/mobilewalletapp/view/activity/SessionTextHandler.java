/*
 * Records card session progress from the shared userNotification. The first word of its status
 * picks the step index lastCode, which ProgressHandler uses, and any session text becomes
 * pendingAction, which is shown with error codes.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.LOG;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.instance;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.lastCode;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.pendingAction;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.userNotification;

import android.os.Handler;
import android.os.Message;

final class SessionTextHandler extends Handler {
	 @Override
	 public void handleMessage(Message msg) {
		 LOG.debug( "...handleText "+userNotification.getType()+userNotification.getStatus()+userNotification.getSessionText()+userNotification.getCode()+userNotification.getDetail());
		 // Needs at least two space-separated words; a one-word status leaves lastCode unchanged.
		 if(userNotification.getStatus().split(" ")!=null && userNotification.getStatus().split(" ").length>1){
			 // the first word of the status names the current step
			 String steps = userNotification.getStatus().split(" ")[0];  
			 
			 // Words map to 0 through 5; for example, "Installing cardlet" gives 2. An unmatched
			 // first word keeps the previous lastCode.
			 if(steps.equals("Auditing1")){
				 lastCode = 0;
			 }
			 else if(steps.equals("Auditing")){
				 lastCode = 1;
			 }
			 else if(steps.equals("Installing")){
				 lastCode = 2;
			 }
			 else if(steps.equals("Activate")){
				 lastCode = 3;
			 }
			 else if(steps.equals("Personalizing")){
				 lastCode = 4;
			 }
			 else if(steps.equals("Auditing2")){
				 lastCode = 5;
			 }
		 }
		 // A null session text keeps the previous pendingAction.
		 if(userNotification.getSessionText()!=null){
			 
			 pendingAction = userNotification.getSessionText();
			 LOG.debug("handleMessage sessionText2 ="+pendingAction);
		 }
		 instance.userInteracted = true;
		  
	 }
}
