package com.brivarex.nfc.sim.counterreset;

import android.content.Context;

import com.lannelor.mobilewalletapp.card.CounterConfig;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.brivarex.nfc.log.LevelLogger;

import org.slf4j.Logger;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Reads and rewrites the SIM's list of counter reset AIDs by handing the work to one background
 * thread and blocking the caller until it ends. fetchCounterResetList and setCounterResetList each
 * queue a task, wait on a latch, then return the field that task filled. Because the executor has
 * a single thread, these methods must not be called from a task already running on it, or the wait
 * never ends.
 */
public class CounterResetStore extends CounterConfig {

	protected static final Logger log = new LevelLogger(CounterResetStore.class);
	/**
	 * Static, so all instances share one thread, and their SIM reads and writes run one at a time
	 * in submission order.
	 */
	private static final Executor executor = Executors.newSingleThreadExecutor();
	
	protected ArrayList<String> counterResetList = null;
	protected boolean success = false;

	public int getCount(Context context) {
		log.debug("@@ getCount...");
		// list type 1 = AIDs
		ArrayList<String> list = fetchCounterResetList(1, context);
		return list != null ? list.size() : 0;
	}
	
	public ArrayList<String> fetchCounterResetList(int listType, Context context) {
		// Cleared first so that a failed read returns null rather than a list from an earlier
		// call; the latch wait makes the task's write visible here.
		counterResetList = null;
		CountDownLatch latch = new CountDownLatch(1);
		executor.execute(
				new CounterResetFetchTask(this, context, listType, latch)
            );
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
		return counterResetList;
	}
	
	public boolean addAidToCounterResetList(String aid, Context context) {
		boolean isSuccess = false;
    	
		if (!ByteUtils.containsLabel(aid)) {
    		log.debug("addAidToCounterResetList - no this AID!! :" + aid);
    		return isSuccess;
    	}
    	
    	ArrayList<String> list = addAidIfSpace(aid, context);
    	if (list != null && list.size() > 0)
    		isSuccess = setCounterResetList(list, context);
    	
    	return isSuccess;
	}
	
	/**
	 * The store task pads the given list in place, so the caller's list grows to six entries.
	 */
	public boolean setCounterResetList(ArrayList<String> list, Context context) {
		success = false;
		CountDownLatch latch = new CountDownLatch(1);
		executor.execute(
				new CounterResetStoreTask(this, list, context, latch)
            );
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        
        log.debug("setCounterResetList - isSuccess = {}", success);
 		return success;
	}
	
	//if already have reset list && data size < 6
	protected ArrayList<String> addAidIfSpace(String aid, Context context) {
		boolean found = false;
		
		ArrayList<String> list = fetchCounterResetList(1, context);
    	if (list == null) {
    		return null;
    	}
		
    	for (int i = 0; i < list.size(); i++) {
    		if (list.get(i).equals(aid)) {
        		log.debug("addAidToCounterResetList - aid already in place:" + i);
        		found = true;
        		break;
    		}
    	}
    	
    	// Returns null when the read failed, the AID is already stored, or six entries are already
    	// held. For example, a list of three gets the AID appended and comes back with four
    	// entries.
    	if (!found && list.size() < 6) {
    		log.debug("addAidToCounterResetList - have space can add: {}", aid);
    		list.add(aid);
    	} else {
    		log.debug("addAidToCounterResetList - do not added: {}", aid);
    		list = null;
    	}

    	return list;    	
	}
	
}
