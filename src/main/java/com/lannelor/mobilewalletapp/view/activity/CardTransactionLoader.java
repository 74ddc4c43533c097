/*
 * Loads the card engine for one card id into activity.cardModel and then releases a waiting thread
 * through the shared latch. An engine already registered with NfcSimSeWrapper for that id is
 * reused. Otherwise a connection is opened for the selected applet, wrapped in a SimCardChannel
 * and a DefaultActiveEngine, and the engine is registered for later reuse. A null cardModel
 * afterwards tells the rest of the screen that loading failed.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.card.CardSession;
import com.lannelor.mobilewalletapp.engine.impl.DefaultActiveEngine;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.sim.channel.SimCardChannel;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import java.util.concurrent.CountDownLatch;

class CardTransactionLoader implements Runnable {
    final TransactionListActivity activity;
    final String cardId;
    final CountDownLatch latch;

    CardTransactionLoader(TransactionListActivity activity, String cardId, CountDownLatch latch) {
        this.activity = activity;
        this.cardId = cardId;
        this.latch = latch;
    }

    @Override
    public void run() {
        TransactionListActivity.log.debug("invoked retrieval of current card transaction history");
        try {
            // A registered engine is reused, so a second load for the same card skips opening a
            // new connection.
            activity.cardModel = NfcSimSeWrapper.getCardlet(cardId);
            if (activity.cardModel == null) {
                CardApplet app = AppletRegistry.getInstance().getSelectedApplet();
                CardConnection conn = ConnectionFactory.getInstance().createConnection(app);
                CardSession channel = new SimCardChannel(cardId, conn, activity.getApplicationContext());
                activity.cardModel = new DefaultActiveEngine(channel);
                NfcSimSeWrapper.registerCardlet(activity.cardModel);
            }
            // The applet map entry for the card must hold at least three elements; element 2
            // becomes the card name on the engine's session data.
            String[] cardImageSet = (String[]) ConfigStore.getInstance().getAppletMap().get(cardId);
            ((com.lannelor.mobilewalletapp.e.cardcommands.CardSession) activity.cardModel.getEngineData()).setCardName(cardImageSet[2]);
            activity.cardModel.start();
            activity.cardModel.setListener(activity);
            TransactionListActivity.log.debug("completed retrieval of current card transaction history");
        } catch (Exception e) {
            TransactionListActivity.log.error(e.getMessage(), e);
            // Clearing the model makes TransactionListUpdater skip all of its view updates.
            activity.cardModel = null;
        }
        // Placed after the try/catch so the latch is released after a success and after any caught
        // exception alike.
        latch.countDown();
    }
}
