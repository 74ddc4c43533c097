/*
 * Runs on a worker thread while the PIN screen waits on the latch. It first disconnects the SPUI
 * cardlet. It then opens an APDU channel to the selected applet and calls PinEngine.resetPin with
 * the entered PIN as hex and the SIM serial. pinVerified becomes true only if resetPin returns
 * without throwing. SIM state is reloaded and the latch counted down in finally, so the waiting
 * thread is released on every path.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.engine.impl.PinEngine;
import com.lannelor.mobilewalletapp.card.CardDataException;
import com.lannelor.mobilewalletapp.card.CardWriter;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.brivarex.nfc.sim.channel.SimApduChannel;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import java.util.concurrent.CountDownLatch;

class PinVerifyRunnable implements Runnable {

  final PinInputWalletActivity activity;
  final CountDownLatch latch;

  PinVerifyRunnable(
      final PinInputWalletActivity activity,
      final CountDownLatch latch) {
    this.activity = activity;
    this.latch = latch;
  }

  @Override
  public void run() {
    PinInputWalletActivity.log.info("invoked SPUI disconnect");
    // A failed disconnect is logged and does not stop the verification attempt.
    try {
      NfcSimSeWrapper.disconnectCardlet(activity.getActivity().getApplicationContext(),
          ConfigStore.getInstance().getLanguage());
      PinInputWalletActivity.log.info("completed SPUI disconnect");
    } catch (Exception e) {
      PinInputWalletActivity.log.error(e.getMessage(), e);
    }

    PinInputWalletActivity.log.info("invoke passcode verification");
    try {
      CardApplet applet = AppletRegistry.getInstance().getSelectedApplet();
      CardConnection connection = ConnectionFactory.getInstance().createConnection(applet);
      // The channel is built from the configured user name, the new connection and the application
      // context, and is passed to PinEngine as a CardWriter.
      SimApduChannel channel = new SimApduChannel(ConfigStore.getInstance().getUserName(),
          connection, activity.getActivity().getApplicationContext());
      new PinEngine((CardWriter) channel).resetPin(activity.buildPinHex(), activity.simSerial);
      activity.pinVerified = true;
    } catch (ProtocolException e) {
      PinInputWalletActivity.log.error(e.getMessage(), e);
    } catch (CardNotAvailableException e) {
      PinInputWalletActivity.log.error(e.getMessage(), e);
    } catch (CardIoException e) {
      PinInputWalletActivity.log.error(e.getMessage(), e);
    } catch (CardDataException e) {
      PinInputWalletActivity.log.error(e.getMessage(), e);
    } catch (Exception e) {
      PinInputWalletActivity.log.error(e.getMessage(), e);
    } finally {
      activity.loadSimState();
      PinInputWalletActivity.log.info("passcode verification completed");
      latch.countDown();
    }
  }
}
