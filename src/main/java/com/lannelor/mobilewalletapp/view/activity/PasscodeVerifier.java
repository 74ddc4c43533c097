/*
 * Runs the PIN reset for the entered passcode off the UI thread and releases a waiting thread
 * through the shared latch. All the work is done only when the passcode has exactly 8 characters.
 * First the cardlet is disconnected and the counter reset is stopped. Then the thread polls until
 * PipEngine reports that it has stopped. After that a SimApduChannel is opened to the selected
 * applet and PinEngine resets the PIN with the passcode and the SIM serial number.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.card.CardDataException;
import com.lannelor.mobilewalletapp.card.CardWriter;
import com.lannelor.mobilewalletapp.engine2.PipEngine;
import com.lannelor.mobilewalletapp.engine.impl.PinEngine;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.sim.channel.SimApduChannel;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import java.util.concurrent.CountDownLatch;

class PasscodeVerifier implements Runnable {
    final TransactionListPINVerActivity activity;
    final CountDownLatch latch;

    PasscodeVerifier(TransactionListPINVerActivity activity, CountDownLatch latch) {
        this.activity = activity;
        this.latch = latch;
    }

    @Override
    public void run() {
        TransactionListPINVerActivity.LOG.debug("invoke passcode verification");
        boolean shouldDisconnect = false;
        // Example: a 7-character entry skips every step below and only counts down the latch,
        // while an 8-character entry runs the disconnect, the wait and the reset.
        if (activity.getEnteredPasscode().length() == 8) {
            shouldDisconnect = true;
        }
        if (shouldDisconnect) {
            try {
                // A failed disconnect is only logged, and the reset below still goes ahead.
                NfcSimSeWrapper.disconnectCardlet(activity.getActivity().getApplicationContext(), ConfigStore.getInstance().getLanguage());
            } catch (Exception e) {
                TransactionListPINVerActivity.LOG.error(e.getMessage(), e);
            }
        }
        if (shouldDisconnect) {
            MainMenuActivity.stopCounterReset();
            // The dialog is shown only if the engine is still running at this moment, but it is
            // dismissed after the wait in every case.
            if (PipEngine.engineRunning) {
                MainMenuActivity.instance.showCounterResetDialog();
            }
            // Wait until the engine has stopped
            while (PipEngine.engineRunning) {
                // Polls every 250 ms. An interrupt is logged and polling goes on, so the loop ends
                // only when engineRunning becomes false.
                try {
                    Thread.sleep(250);
                } catch (InterruptedException exc2) {
                    TransactionListPINVerActivity.LOG.error(exc2.getMessage(), exc2);
                }
            }
            MainMenuActivity.instance.dismissCounterResetDialog();
            try {
                CardApplet app = AppletRegistry.getInstance().getSelectedApplet();
                CardConnection conn = ConnectionFactory.getInstance().createConnection(app);
                CardWriter writer = new SimApduChannel(ConfigStore.getInstance().getUserName(), conn, activity.getActivity().getApplicationContext());
                // Each exception type is logged the same way and none of them is rethrown, so the
                // caller learns the outcome only through the activity's later state.
                new PinEngine(writer).resetPin(activity.getEnteredPasscode(), activity.simSerialNumber);
            } catch (ProtocolException e1) {
                TransactionListPINVerActivity.LOG.error(e1.getMessage(), e1);
            } catch (CardNotAvailableException e2) {
                TransactionListPINVerActivity.LOG.error(e2.getMessage(), e2);
            } catch (CardIoException e3) {
                TransactionListPINVerActivity.LOG.error(e3.getMessage(), e3);
            } catch (CardDataException e4) {
                TransactionListPINVerActivity.LOG.error(e4.getMessage(), e4);
            } catch (Exception e5) {
                TransactionListPINVerActivity.LOG.error(e5.getMessage(), e5);
            } finally {
                // Runs whether the reset succeeded or threw, so the verifier screen is always
                // reloaded after an attempt.
                activity.loadPinVerifier();
            }
        }
        TransactionListPINVerActivity.LOG.debug("passcode verification completed");
        // Reached on both the 8-character path and the skip path, so the waiting thread is
        // released either way.
        latch.countDown();
    }
}
