/*
 * Sends the chosen passcode-on or passcode-off setting to the SIM applet, then moves to the result
 * screen. It reads pinEnabled, dataArg and simSerialNumber from the settings screen. It opens an
 * APDU channel over a connection to the selected applet and hands that channel to
 * PinEngine.checkPin. Whatever happens, the screen's SIM state is reloaded and the latch is
 * released. On success a tracking event is also sent. Back-flow flags are then set, and a
 * SettingsPinPrefPINVerAckActivity fragment carrying the boolean outcome is pushed.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.lannelor.mobilewalletapp.card.CardDataException;
import com.lannelor.mobilewalletapp.card.CardWriter;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.engine.impl.PinEngine;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.sim.channel.SimApduChannel;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPageItems;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPaymentSettingPinOff;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPaymentSettingPinOn;
import com.brivarex.webtrends.WebtrendsTracker;

import java.util.concurrent.CountDownLatch;

class ChangePaymentModeTask implements Runnable {
    final SettingsPinPrefActivity activity;
    final CountDownLatch latch;

    ChangePaymentModeTask(SettingsPinPrefActivity activity, CountDownLatch latch) {
        this.activity = activity;
        this.latch = latch;
	}

	@Override
	public void run() {
    	activity.log.info("invoke change payment mode");
    	
    	// One status byte encodes the chosen mode: 0x01 when pinEnabled is true, 0x00 otherwise.
    	byte[] pinStatusBytes = null;
    	if (activity.pinEnabled) {
    		pinStatusBytes = new byte[]{0x01};
    	} else {
    		pinStatusBytes = new byte[]{0x00};
    	}
    	
    	// Stays false unless checkPin returns true; every caught failure leaves it false, so the
    	// acknowledgement screen shows failure.
    	boolean result = false;
    	try {
    		activity.log.info("@@ Engine PIN AID " + ConfigStore.getInstance().getUserName());
    		activity.log.info("@@ ICCID " + activity.simSerialNumber);

    		// A fresh connection and channel are built on each run, from the currently selected
    		// applet and the configured user name.
    		CardApplet applet = AppletRegistry.getInstance().getSelectedApplet();
            CardConnection conn = ConnectionFactory.getInstance().createConnection(applet);
            SimApduChannel channel = new SimApduChannel(ConfigStore.getInstance().getUserName(), conn, activity.getActivity().getApplicationContext());
    		result = new PinEngine((CardWriter) channel).checkPin(activity.dataArg, pinStatusBytes, activity.simSerialNumber);
    	} catch (ProtocolException e) {
    		activity.log.error(e.getMessage(), e);
    	} catch (CardNotAvailableException e) {
    		activity.log.error(e.getMessage(), e);
    	} catch (CardIoException e) {
    		activity.log.error(e.getMessage(), e);
    	} catch (CardDataException e) {
    		activity.log.error(e.getMessage(), e);
    	} catch (Exception e) {
    		activity.log.error(e.getMessage(), e);
    	} finally {
    		// Runs after success and after any exception, so the settings screen's SIM state
    		// reflects the card after the attempt.
    		activity.loadSimState();
    	}
        
        activity.log.info("change payment mode completed, successful? {}", result);
        // Released before the tracking and navigation below, so anything waiting on the latch is
        // not held up by them.
        latch.countDown();
        
        if (result) {
        	MainMenuActivity.instance.isBackFlowA = true;
        	NfcWebtrendsConfigPageItems page = ConfigStore.getInstance().getWebtrendsItems();
	       	// Tracking errors, including get(0) on an empty tracking list, are logged and change
	       	// neither the result nor the navigation.
	       	try {
	       		activity.log.info("SettingsPinPrefActivity initPinStatus() - send NFC Webtrends data");
	       		
	       		if (activity.pinEnabled){
	       			NfcWebtrendsConfigPaymentSettingPinOn webtrendsConfig
	       				= page.getPaymentSettingPinOn().get(0);
	       			WebtrendsTracker.track(webtrendsConfig.getWebtrends());
	       		} else {
	       			NfcWebtrendsConfigPaymentSettingPinOff webtrendsConfig
	       				= page.getPaymentSettingPinOff().get(0);
	       			WebtrendsTracker.track(webtrendsConfig.getWebtrends());
	       		}
	       	} catch (Exception e) {
	       		activity.log.error("webtrends config exception: " + e.getMessage(), e);
	       	}
        } else {
        	MainMenuActivity.instance.isBackFlowA = false;
        }
        
        activity.mainMenu.isBackFlowB = false;
        // The acknowledgement screen receives the outcome under the "resultstatus" argument.
        Bundle bundle = new Bundle();
    	bundle.putBoolean("resultstatus", result);

        Fragment nextFragment = new SettingsPinPrefPINVerAckActivity();
        nextFragment.setArguments(bundle);
        MainMenuActivity.pushFragment(nextFragment);
        
    }
}
