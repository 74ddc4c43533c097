package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import org.slf4j.Logger;

import com.lannelor.mobilewalletapp.engine.EngineSlot;
import com.lannelor.mobilewalletapp.view.activity.MainActivity;
import com.brivarex.nfc.log.LevelLogger;
import com.melviza.hsbcpersonalbanking.nfc.sim.engine.NfcSimEngine;

/**
 * Main activity of the NFC SIM application.
 */
public class NfcSimMainActivity extends MainActivity {

	protected static final Logger LOG = new LevelLogger(NfcSimMainActivity.class);

	/**
	 * Hands application start-up to the NFC SIM engine.
	 */
	@Override
	protected void initEngine(EngineSlot engineSlot) {
		NfcSimEngine.initApplication2(engineSlot);
	}

}
