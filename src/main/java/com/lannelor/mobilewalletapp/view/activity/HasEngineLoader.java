/*
 * Background job that builds the activity's pinManager, then releases a latch. It opens a
 * connection for the applet selected in AppletRegistry and wraps it in a SimApduChannel created
 * with the user name from ConfigStore. That channel, cast to CardWriter, is handed to a new
 * PinEngine.
 */
package com.lannelor.mobilewalletapp.view.activity;

import static com.lannelor.mobilewalletapp.view.activity.MmppuiActivity.log;

import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.card.CardWriter;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.engine.impl.PinEngine;
import com.brivarex.nfc.sim.channel.SimApduChannel;

import java.util.concurrent.CountDownLatch;

class HasEngineLoader implements Runnable {

	final MmppuiActivity activity;
	final CountDownLatch latch;

	HasEngineLoader(MmppuiActivity activity, CountDownLatch latch) {
		this.activity = activity;
		this.latch = latch;
	}

	@Override
	public void run() {
		log.debug( "MmppuiActivity - invoked getHASEEngine()");
		try {
			CardApplet applet = AppletRegistry.getInstance().getSelectedApplet();
			CardConnection connection = ConnectionFactory.getInstance().createConnection(applet);
			SimApduChannel apdu = new SimApduChannel(ConfigStore.getInstance().getUserName(), connection, activity.getApplicationContext());
			activity.pinManager = new PinEngine((CardWriter) apdu);
		} catch (Exception ex) {
			// Failures, including a failed cast, are logged and leave pinManager unchanged. The
			// latch is counted down regardless, so the waiting caller is released.
			log.error(ex.getMessage(), ex);
		}
		log.debug( "MmppuiActivity - completed getHASEEngine()");

		latch.countDown();
	}
}
