package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.card.CardDataException;
import com.lannelor.mobilewalletapp.engine.PinManager;
import com.lannelor.mobilewalletapp.engine.impl.PinEngine;
import com.brivarex.nfc.sim.channel.SimApduChannel;

import java.util.concurrent.CountDownLatch;

class PinInitTask implements Runnable {

    final CountDownLatch latch;

    final FirstTimeSetPINActivity activity;

    PinInitTask(FirstTimeSetPINActivity activity, CountDownLatch latch) {
        this.activity = activity;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            FirstTimeSetPINActivity.log.info("invoke passcode initialization");
            CardApplet applet = AppletRegistry.getInstance().getSelectedApplet();
            CardConnection connection = ConnectionFactory.getInstance().createConnection(applet);
            SimApduChannel apduChannel = new SimApduChannel(ConfigStore.getInstance().getUserName(), connection, activity
                    .getActivity().getApplicationContext());
            PinManager engine = new PinEngine(apduChannel);

            engine.setPin(activity.getNewPin(), activity.simSerialNumber);
            FirstTimeSetPINActivity.log.info("passcode initialization completed");
            FirstTimeSetPINActivity.log.info("invoke set payment mode");
            byte[] paymentMode;
            if (activity.pinEnabled) {
                paymentMode = new byte[] {1};
            } else {
                paymentMode = new byte[] {0};
            }
            engine.checkPin(activity.getNewPin(),paymentMode, activity.simSerialNumber);
            FirstTimeSetPINActivity.log.info("set payment mode completed");
            activity.loadSimInfo();
            MainMenuActivity.instance.passcodeManager = activity.simInfo;
        } catch (ProtocolException pex) {
            FirstTimeSetPINActivity.log.error(pex.getMessage(), pex);
        } catch (CardNotAvailableException pex) {
            FirstTimeSetPINActivity.log.error(pex.getMessage(), pex);

        } catch (CardIoException pex) {
            FirstTimeSetPINActivity.log.error(pex.getMessage(), pex);
        } catch (CardDataException dex) {
            FirstTimeSetPINActivity.log.error(dex.getMessage(), dex);
        } catch (Exception gex) {
            FirstTimeSetPINActivity.log.error(gex.getMessage(), gex);
        }
        latch.countDown();
    }
}
