package com.melviza.hsbcpersonalbanking.nfc.hooks;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lannelor.mobilewalletapp.card.CardWriter;
import com.lannelor.mobilewalletapp.engine.impl.PinEngine;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.sim.channel.SimApduChannel;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import java.util.concurrent.CountDownLatch;

class ResetPinTask implements Runnable {

    final ResetPinHook owner;
    final Context context;
    final CountDownLatch latch;

    ResetPinTask(final ResetPinHook owner, final Context context, final CountDownLatch latch) {
        this.owner = owner;
        this.context = context;
        this.latch = latch;
    }

    @Override
    public void run() {
        String newPinCode1 = owner.getParams().get("new_passcode1");
        String newPinCode2 = owner.getParams().get("new_passcode2");

        if (newPinCode1 != null && newPinCode1.trim().length() > 0 && newPinCode1.trim().length() == 6
                && newPinCode1.equals(newPinCode2)) {

            ResetPinHook.LOG.debug("Reset PIN...");
            String pinCode = "FF" + newPinCode1;

            try {
                TelephonyManager manager = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);
                String simSerialNumber = manager.getSimSerialNumber();
                CardApplet app = AppletRegistry.getInstance().getSelectedApplet();
                CardConnection conn = ConnectionFactory.getInstance().createConnection(app);
                CardWriter writer = new SimApduChannel(ConfigStore.getInstance().getUserName(),
                        conn, context);
                PinEngine pinEngine = new PinEngine(writer);

                pinEngine.resetPin(pinCode, simSerialNumber);

                ResetPinHook.LOG.debug("reset passcode completed");
                NfcSimSeWrapper.refreshPasscodeStatus(context);
                owner.resetSucceeded = true;
            } catch (Exception e) {
                ResetPinHook.LOG.error(e.getMessage(), e);
            }
        } else {
            // the passcodes themselves are never logged
            ResetPinHook.LOG.warn("Fail to reset PIN, new passcode 1:{} , new passcode 2:{}",
                    new String[] {"******", "******"});
        }
        latch.countDown();
    }

}
