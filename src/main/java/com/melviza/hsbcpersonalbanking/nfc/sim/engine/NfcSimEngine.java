package com.melviza.hsbcpersonalbanking.nfc.sim.engine;

import org.slf4j.Logger;

import com.lannelor.mobilewalletapp.ui.controller.ViewControllerFactory;
import com.lannelor.mobilewalletapp.engine.main.MainEngine;
import com.lannelor.mobilewalletapp.engine.EngineSlot;
import com.brivarex.nfc.log.LevelLogger;
import com.melviza.hsbcpersonalbanking.nfc.sim.home.NfcSimHomeView;

/**
 * MainEngine of the NFC SIM application
 * 
 * 
 */
public class NfcSimEngine extends MainEngine {

	protected static final Logger LOG = new LevelLogger(NfcSimEngine.class);

	/**
	 * Slot 0 shows the home page, slot 1 hands the slot's engine to the NFC event processing.
	 */
	public static void initApplication2(EngineSlot engineSlot) {
		LOG.debug("--> Test NfcSimMainEngine initApplication");
		NfcSimHomeView homePage = (NfcSimHomeView) ViewControllerFactory.getInstance().createController();
		switch (engineSlot.getIndex()) {
		case 0:
			homePage.show();
			break;
		default:
			break;
		case 1:
			processNFCEvent(engineSlot.getEngine());
		}
	}

}
