/*
 * Handles the end of a card download session, reading the result from MainMenuActivity's static
 * notifyResult rather than from the Message. A success splits three ways by the installingCardlets
 * and keyReplacing flags: perso download, key replacement, or cardlet install. Follow-up card work
 * runs on backgroundExecutor while this thread blocks on a CountDownLatch. Shared progress state
 * is reset at the end for the next session.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.LOG;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.backgroundExecutor;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.cardStatus;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.evaluateJs;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.installingCardlets;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.instance;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.jsCallbackName;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.keyReplacing;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.lastCode;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.localActivityManager;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.notifyResult;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.pendingAction;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.progressValue;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.unusedCardletFlag;
import static com.lannelor.mobilewalletapp.view.activity.MainMenuActivity.unusedScale;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPageItems;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPersoSuccess;
import com.brivarex.webtrends.WebtrendsTracker;

import java.util.concurrent.CountDownLatch;

final class  PersoCompleteHandler extends Handler {
	 @Override
	 public void handleMessage(Message msg)  {
		 LOG.debug("handleMessage :"+notifyResult);
	        
	    	instance.progressDialog.progressBar.setVisibility(View.INVISIBLE);
	    	
	    	if (!ConfigStore.getInstance().getWebtrendsEnabled()) {
	    		instance.serviceSender.send();
			} 
	    	// Only 10 counts as success; any other value, including the reset value -1, takes the
	    	// error path.
	    	if(notifyResult==10){
	    		
	    		if(installingCardlets==false && !keyReplacing){
	    			instance.progressDialog.setMessageText(Localization.getLocalizedString(Localization.getLocale(), "MessageCardDownload"));
	    		}
	    		else{
	    			instance.progressDialog.setMessageText(Localization.getLocalizedString(Localization.getLocale(), "ProgressCompleted"));
	    		}
	    		
	    		unusedCardletFlag=true;
	    		
	    		// Perso download path, taken when neither flag is set. If both flags are set, the
	    		// keyReplacing branch runs and installingCardlets stays true.
	    		if(installingCardlets==false && !keyReplacing){
	    			LOG.debug("@@ perso download process complete");
	    			NfcWebtrendsConfigPersoSuccess item = null;
		    		NfcWebtrendsConfigPageItems items = ConfigStore.getInstance().getWebtrendsItems();
		    		
					try {
						LOG.debug("Perso download completed - send NFC Webtrends data");
						// Only the first perso success item is sent. A missing or empty list
						// throws, and that is logged here without stopping the completion.
						item = items.getPersoSuccess().get(0);
						WebtrendsTracker.send(item.getWebtrends());
					} catch (Exception e) {
						LOG.error("webtrends config exception: "+e.getMessage(),e);
					}
		    		
	    			// Skipped once cardStatus is 2, the value CardStatusUpdater sets after a
	    			// successful write.
	    			if (cardStatus != 2) {
	    				final CountDownLatch cardStatusLatch = new CountDownLatch(1);
	    				backgroundExecutor.execute(new CardStatusUpdater(this, cardStatusLatch));
	    				try {
	    					// Blocks this thread until the write finishes. On interrupt, the flag
	    					// is restored and the handler moves on without waiting.
	    					cardStatusLatch.await();
	    				} catch (InterruptedException e) {
	    					Thread.currentThread().interrupt();
	    				}
	    			} 
	    		
	    			final CountDownLatch latch = new CountDownLatch(1);
	    			
	    			backgroundExecutor.execute(new AppListRefresher(this, latch));
	    			
	    			try {
	    				latch.await();
	    			} catch (InterruptedException e) {
	    				Thread.currentThread().interrupt();
	    			}
	    			
	    		
	    			// The card list tab may not exist yet; when it is absent, the static card
	    			// adapter is reset instead.
	    			CardListActivity activity = (CardListActivity) localActivityManager.getActivity("tab2");
					if (activity != null) {
						LOG.debug("Handler ---> activity is not null");
						activity.refreshGallery();
					} else {
						
						LOG.debug("Handler ---> activity is null");
						CardListActivity.resetCardAdapter();
					}
	    			
					
					// Reports success through the stored JavaScript callback name; for example, a
					// name "cb" yields "cb(true)".
					evaluateJs(jsCallbackName + "(true)");
	    		}
	    		else if(keyReplacing){
	    			LOG.debug("@@ key replacment process complete");
	    			keyReplacing = false;
	    			
	    			final CountDownLatch latch = new CountDownLatch(1);
	    			backgroundExecutor.execute(new CardletRechecker(this, latch));
	    			try {
	    				latch.await();
	    			} catch (InterruptedException e) {
	    				Thread.currentThread().interrupt();
	    			}
	    		}
	    		else{
	    			LOG.debug("@@ cardlet download process complete");
	    			installingCardlets = false;
	    		}
	    		
	    	}
	    	else{
	    		// Failure path: the progress dialog shows the error code together with the last
	    		// session text that SessionTextHandler captured.
	    		LOG.debug("handleMessage sessionText ="+pendingAction);
	    		unusedCardletFlag=false;
	    		
	    		instance.progressDialog.showErrorCode(notifyResult,pendingAction);
	    		instance.progressDialog.setMessageGravity(16);
	    		if(installingCardlets==false && !keyReplacing){
	    			// Only the perso download path reports failure to the callback.
	    			evaluateJs(jsCallbackName + "(false)");
	    		}
	    	}
	        
	    	instance.progressDialog.setLowerText("");
	    	instance.progressDialog.lowerText.setVisibility(View.INVISIBLE);
	    	instance.progressDialog.actionButton.setVisibility(View.VISIBLE);

			// Reads notifyResult before the reset below, so tabs are updated with the real
			// outcome.
			if (ConfigStore.getInstance().getEnabled() == true) {
				instance.checkCardStatusAndEnableTabs((notifyResult == 10) ? true
						: false);
			}
	        
	    	// Resetting to -1 and 0 lets the next session's ProgressHandler start from an empty
	    	// bar.
	    	notifyResult = -1;
	        
	    	 progressValue = -1;
	    	 lastCode = -1;
			 unusedScale=0;

	    }


}
