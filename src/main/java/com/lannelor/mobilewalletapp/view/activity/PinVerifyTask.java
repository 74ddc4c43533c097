package com.lannelor.mobilewalletapp.view.activity;

import java.util.concurrent.CountDownLatch;

import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.card.CardDataException;
import com.lannelor.mobilewalletapp.card.CardWriter;
import com.lannelor.mobilewalletapp.engine.impl.PinEngine;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import com.brivarex.nfc.sim.channel.SimApduChannel;

class PinVerifyTask implements Runnable {
	final CountDownLatch latch;
	final CardListPinVerFragment f;

	PinVerifyTask(CardListPinVerFragment f2, CountDownLatch latch2) {
		f = f2;
		latch = latch2;
	}

	@Override
	public void run() {
		CardListPinVerFragment.log.debug("invoke passcode verification");
		CardListActivity.instance.cardLockPending = false;
		boolean b = f.getPinData().length() == 8;
		if (b) {
			try {
				NfcSimSeWrapper.disconnectCardlet(
						f.getActivity().getApplicationContext(),
						ConfigStore.getInstance().getLanguage());
			} catch (Exception e) {
				CardListPinVerFragment.log.error(e.getMessage(), e);
			}
		}

		if (b) {
			try {
				CardApplet cardApplet = AppletRegistry.getInstance()
						.getSelectedApplet();
				CardConnection conn = ConnectionFactory.getInstance()
						.createConnection(cardApplet);
				CardWriter channel = new SimApduChannel(
						ConfigStore.getInstance().getUserName(), conn,
						f.getActivity().getApplicationContext());
				PinEngine engine = new PinEngine(channel);
				engine.resetPin(f.getPinData(), f.simSerialNumber);
			} catch (ProtocolException e) {
				CardListPinVerFragment.log.error(e.getMessage(), e);
			} catch (CardNotAvailableException e) {
				CardListPinVerFragment.log.error(e.getMessage(), e);
			} catch (CardIoException e) {
				CardListPinVerFragment.log.error(e.getMessage(), e);
			} catch (CardDataException e) {
				CardListPinVerFragment.log.error(e.getMessage(), e);
			} catch (Exception e) {
				CardListPinVerFragment.log.error(e.getMessage(), e);
			} finally {
				f.refreshPasscodeStatus();
			}
		}
		CardListPinVerFragment.log.debug("passcode verification completed");

		latch.countDown();
	}
}
