/*
 * Static entry points that route NFC events to the card engine found for an AID and react to
 * application start-up stages. processNFCEvent looks the engine up and hands it the event. If that
 * throws, it may refresh the Refreshable singleton, waits, then repeats the lookup until one
 * succeeds or eleven fail. initApplication shows a controller at stage 0 and stores the engine
 * code as mode at stage 1.
 */
package com.lannelor.mobilewalletapp.engine.main;

import org.slf4j.Logger;
import com.lannelor.mobilewalletapp.engine.ActiveEngine;
import com.lannelor.mobilewalletapp.engine.EngineSlot;
import com.lannelor.mobilewalletapp.engine.impl.EngineEventImpl;
import com.lannelor.mobilewalletapp.ui.controller.ViewController;
import com.lannelor.mobilewalletapp.ui.controller.ViewControllerFactory;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.utils.Refreshable;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

public class MainEngine {

	/**
	 * Written by initApplication at stage 1 from the slot's engine code.
	 */
	static int mode;
	static int result;
	protected static final Logger log = new LevelLogger(MainEngine.class);

	public static int getMode() {
		return mode;
	}
	public static void setMode(int mode) {
		MainEngine.mode = mode;
	}

	public static void processNFCEvent(EngineEventImpl eventImpl) {
		log.debug("--> MainEngine - processNFCEvent...");
		String aid = eventImpl.getName();
		try {
			ActiveEngine mcipApplet = NfcSimSeWrapper.getCardlet(aid);
			// A null engine is only logged; the event is dropped.
			if (mcipApplet == null) {
				log.error("@@ current card engine not found for AID: {}", aid);
			} else{
				mcipApplet.setEventHandler(eventImpl);
			}
		} catch(Throwable e) {
			log.error(e.getMessage(), e);
			Refreshable reobj = Refreshable.getInstance();
			if(reobj!=null){
				// Scoped to this if block, so separate from the loop counter below; the refresh
				// happens only when the configured retry count is non-zero.
				int counter = ConfigStore.getInstance().getRetryCount();
				if(counter!=0) reobj.refresh();
			}
			boolean shouldRetry = true;
			int limit = 10;
			int counter = 0;
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ex) { }
			ActiveEngine series = null;
			while (shouldRetry) {
				try {
					Thread.sleep(500);
					series =  NfcSimSeWrapper.getCardlet(aid);
					shouldRetry = false;
				} catch (Exception ex) {
					counter++;
					// With limit 10 the method returns after the eleventh failed lookup, about six
					// seconds of sleeps in all.
					if (counter > limit) {
						return;
					}
				}
			}
			// A lookup that returns null ends the loop without error, and the event is silently
			// not delivered.
			if(series!=null){
				series.setEventHandler(eventImpl);
			}
		}
	}
	public static void initApplication( EngineSlot slot ){
		log.debug("--> Test MainEngine initApplication");
		// Created on every call but used only at stage 0; stages other than 0 and 1 do nothing.
		ViewController controller = ViewControllerFactory.getInstance().createController();
		int stage = slot.getIndex();
		switch(stage){
			case 0:
				controller.show();
				break;
			case 1:
				int type = slot.getEngine().getCode();
				MainEngine.setMode(type);
				break;
		}
	}
	public static int getResult() {
		return result;
	}
	public static void setResult(int result) {
		MainEngine.result = result;
	}
}
