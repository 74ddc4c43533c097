package com.brivarex.nfc.sim.counterreset;

import android.content.Context;

import com.lannelor.mobilewalletapp.utils.ByteUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

/**
 * Serialises an AID list into the 60-byte counter reset slot and records the write result in the
 * owner's success flag before releasing the latch.
 */
class CounterResetStoreTask implements Runnable {
	
	final CounterResetStore owner;
	final ArrayList aidList;
	final Context context;	
	final CountDownLatch latch;
	
	CounterResetStoreTask(
			CounterResetStore owner, ArrayList aidList, Context context, CountDownLatch latch) {
		this.owner = owner;
		this.aidList = aidList;
		this.context = context;
		this.latch = latch;
	}

	public void run() {
		CounterResetStore.log.debug("invoke set counter reset list...");

		int listSize = aidList.size();		
		// Pads to six entries with 18-character zero strings; each entry then gets a 00 byte. Six
		// 20-character entries make 120 hex characters, which is the 60 bytes that SimStorage
		// caches. A list longer than six is written as it is.
		for (int i = 0; i < 6 - listSize; i++) {
			aidList.add("000000000000000000");
		}
		
		//creating the data to write
		String data = "";		
		Iterator it = aidList.iterator();
	    while (it.hasNext()) {
	    	data += (String) it.next();
	    	data += "00";
	    }
	    byte[] dataBytes = ByteUtils.hexToBytes(data);
	    
	    owner.success = SimStorage.writeToCard(SimStorage.STORAGE_COUNTER_RESET, dataBytes, context);
						
		CounterResetStore.log.debug("set counter reset list completed");
		latch.countDown();
	}

}
