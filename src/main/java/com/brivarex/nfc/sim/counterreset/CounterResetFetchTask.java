package com.brivarex.nfc.sim.counterreset;

import android.content.Context;

import com.lannelor.mobilewalletapp.utils.ByteUtils;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Runs on CounterResetStore's executor. It reads the counter reset slot from the SIM, rebuilds the
 * owner's list, then releases the waiting caller through the latch.
 */
class CounterResetFetchTask implements Runnable {

	final CounterResetStore owner;
	final Context context;
	final int listType; 
	final CountDownLatch latch;
	
	CounterResetFetchTask(
		CounterResetStore owner, Context context, int listType, CountDownLatch latch) {
		this.owner = owner;
		this.context = context;
		this.listType = listType;
		this.latch = latch;
	}
	
	public void run() {
		CounterResetStore.log.debug("invoked get counter reset list");

		byte[] responseBytes = SimStorage.readFromCard(SimStorage.STORAGE_COUNTER_RESET, context);
		if (responseBytes != null) {
			String data = ByteUtils.toHexString(responseBytes);
			CounterResetStore.log.debug("--> counter reset string: {}", data);
			
			// The slot is hex-encoded at two characters per byte and holds 10-byte entries, so
			// each entry takes 20 characters; a 60-byte slot gives 120 characters and 6 entries.
			// The first 18 characters of each entry are the AID, and the entry's last byte is
			// dropped.
			int size = data.length() / 20;
		    owner.counterResetList = new ArrayList<String>();
			
		    for (int i = 0; i < size; i++) {
		    	String data2 = data.substring(i * 20, (i + 1) * 20 - 2);
		    	if (data2 != null) {
		    		String aid = data.substring(i * 20, (i + 1) * 20 - 2);
		    		if (aid != null) {
		    			String appLabel = ByteUtils.lookupLabel(aid);
			    		// Entries whose AID has no non-blank label are skipped, so the list can
			    		// hold fewer than six items.
			    		if (appLabel != null && !appLabel.trim().equals("")) {
			    			// list type 0 collects labels, 1 collects AIDs
			    			if (listType == 0) owner.counterResetList.add(appLabel);
			    			if (listType == 1) owner.counterResetList.add(aid);
			    		}		    					    			
			    	}
		    	}
		    }
		}
		CounterResetStore.log.debug("get counter reset list completed");
		latch.countDown();
	}
}
