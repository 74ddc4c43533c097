/*
 * Background job that fills the activity's activeEngine for a named engine, then releases a latch.
 * It first asks NfcSimSeWrapper for a cardlet with that name. Only if none is returned does it
 * build a DefaultActiveEngine over a SimCardChannel, opened on a connection for the applet
 * currently selected in AppletRegistry.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MmppuiActivity.log;

import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.f.CardChannel;
import com.lannelor.mobilewalletapp.engine.impl.DefaultActiveEngine;
import com.brivarex.nfc.sim.channel.SimCardChannel;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import java.util.concurrent.CountDownLatch;

class EngineLoader implements Runnable {

	final MmppuiActivity activity;
	final String engineName;
	final CountDownLatch latch;

	EngineLoader(MmppuiActivity activity, String engineName, CountDownLatch latch) {
		this.activity = activity;
		this.engineName = engineName;
		this.latch = latch;
	}

	@Override
	public void run() {
		log.debug( "MmppuiActivity - invoked getEngine()");
		try {
			activity.activeEngine = NfcSimSeWrapper.getCardlet(engineName);

			if (activity.activeEngine == null) {
				CardApplet applet = AppletRegistry.getInstance().getSelectedApplet();
				CardConnection connection = ConnectionFactory.getInstance().createConnection(applet);
				SimCardChannel card = new SimCardChannel(engineName, connection, activity.getApplicationContext());
				// The channel is cast to CardSession; a ClassCastException here is caught below
				// like any other failure.
				activity.activeEngine = new DefaultActiveEngine((com.lannelor.mobilewalletapp.card.CardSession) card);
			}
		} catch (Exception ex) {
			// Failures are logged and leave activeEngine as it stood, possibly null. The latch is
			// still counted down, so the waiting caller resumes.
			log.error(ex.getMessage(), ex);
		}
		log.debug( "MmppuiActivity - completed getEngine()");

		latch.countDown();
	}
}
