/*
 * Reads the primary slot's name and expiry from a card engine for one AID on a worker thread, then
 * posts CardDetailUiUpdate to the UI thread to show them. It uses an engine NfcSimSeWrapper
 * already holds for the AID, or builds one over a new SIM channel to the selected applet. The
 * latch is counted down after a successful read or after a caught exception has been logged.
 * Either way, a thread waiting on the latch is released.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.card.CardSession;
import com.lannelor.mobilewalletapp.engine.ActiveEngine;
import com.lannelor.mobilewalletapp.engine.impl.DefaultActiveEngine;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.brivarex.nfc.sim.channel.SimCardChannel;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import java.util.concurrent.CountDownLatch;

class CardEngineLoadTask implements Runnable {

    final TransactionCardList list;
    final String aid;
    final CountDownLatch latch;

    CardEngineLoadTask(TransactionCardList list, String aid, CountDownLatch latch) {
        this.list = list;
        this.aid = aid;
        this.latch = latch;
    }

    @Override
    public void run() {
        TransactionCardList.log.debug("invoked get card engine... {}", aid);

        try {
            ActiveEngine engine = NfcSimSeWrapper.getCardlet(aid);
            // With no engine for this AID, a connection to the currently selected applet is opened
            // and wrapped in a SimCardChannel bound to the application context.
            if (engine == null) {
                CardApplet applet = AppletRegistry.getInstance().getSelectedApplet();
                CardConnection connection = ConnectionFactory.getInstance().createConnection(applet);
                SimCardChannel channel = new SimCardChannel(aid, connection, list.getActivity().getApplicationContext());
                engine = new DefaultActiveEngine((CardSession) channel);
            }

            String cardNumber = engine.getSlots().getPrimary().getName();
            String expiryDate = engine.getSlots().getPrimary().getExpiry();
            list.getActivity().runOnUiThread(new CardDetailUiUpdate(this, cardNumber, expiryDate));
        } catch (Exception e) {
            TransactionCardList.log.error(e.getMessage(), e);
        }

        TransactionCardList.log.debug("completed get card engine");
        latch.countDown();
    }

}
