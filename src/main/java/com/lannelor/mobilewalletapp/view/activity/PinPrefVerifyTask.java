/*
 * Resets the PIN on the SIM applet from a worker thread. It opens a connection to the selected
 * applet, wraps it in a SimApduChannel built with the stored user name, and asks a PinEngine to
 * reset the PIN with the activity's entered value and SIM serial number. pinVerified becomes true
 * only when resetPin returns without throwing; any exception is logged and leaves the flag
 * unchanged. The finally block reloads the PIN status and counts down the latch on both paths, so
 * a caller waiting on the latch can then read pinVerified.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.card.CardDataException;
import com.lannelor.mobilewalletapp.card.CardWriter;
import com.lannelor.mobilewalletapp.engine.impl.PinEngine;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.brivarex.nfc.sim.channel.SimApduChannel;

import java.util.concurrent.CountDownLatch;

class PinPrefVerifyTask implements Runnable {

    final SettingsPinPrefPINVerActivity activity;
    final CountDownLatch latch;

    PinPrefVerifyTask(SettingsPinPrefPINVerActivity activity, CountDownLatch latch) {
        this.activity = activity;
        this.latch = latch;
    }

    @Override
    public void run() {
        SettingsPinPrefPINVerActivity.log.debug("invoke passcode verification");

        try {
            CardApplet applet = AppletRegistry.getInstance().getSelectedApplet();
            CardConnection connection = ConnectionFactory.getInstance().createConnection(applet);

            CardWriter channel = new SimApduChannel(ConfigStore.getInstance().getUserName(), connection, activity.getActivity().getApplicationContext());
            PinEngine pinEngine = new PinEngine(channel);
            pinEngine.resetPin(activity.getPinValue(), activity.simSerialNumber);
            activity.pinVerified = true;
        } catch (ProtocolException e) {
            SettingsPinPrefPINVerActivity.log.error(e.getMessage(), e);
        } catch (CardNotAvailableException e) {
            SettingsPinPrefPINVerActivity.log.error(e.getMessage(), e);
        } catch (CardIoException e) {
            SettingsPinPrefPINVerActivity.log.error(e.getMessage(), e);
        } catch (CardDataException e) {
            SettingsPinPrefPINVerActivity.log.error(e.getMessage(), e);
        } catch (Exception e) {
            SettingsPinPrefPINVerActivity.log.error(e.getMessage(), e);
        } finally {
            activity.loadPinStatus();
            SettingsPinPrefPINVerActivity.log.debug("passcode verification completed");
            latch.countDown();
        }

    }

}
