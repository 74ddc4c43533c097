package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.CardIoException;
import com.lannelor.mobilewalletapp.f.CardNotAvailableException;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.f.ProtocolException;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.engine.ActiveEngine;
import com.lannelor.mobilewalletapp.engine.impl.DefaultActiveEngine;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;
import com.brivarex.nfc.sim.channel.SimCardChannel;

import java.util.concurrent.CountDownLatch;

class CardSwipeTask implements Runnable {

    final int index;

    final StringBuffer track1;

    final StringBuffer track2;

    final StringBuffer expiry;

    final CountDownLatch latch;

    final CardSpinnerSelectionListener owner;

    CardSwipeTask(CardSpinnerSelectionListener owner, int index, StringBuffer track1, StringBuffer track2, StringBuffer expiry, CountDownLatch latch) {
        this.owner = owner;
        this.index = index;
        this.track1 = track1;
        this.track2 = track2;
        this.expiry = expiry;
        this.latch = latch;
    }

    @Override
    public void run() {
        CardListActivity.log.info("swiping card...");
        try {
            ActiveEngine engine = NfcSimSeWrapper.getCardlet(CardListActivity.cardAdapter.getCardInfo(index).getDescription());
            if(engine == null) {
                CardApplet applet = AppletRegistry.getInstance().getSelectedApplet();
                CardConnection connection = ConnectionFactory.getInstance().createConnection(applet);
                SimCardChannel channel =
                new SimCardChannel(
                        CardListActivity.cardAdapter.getCardInfo(index).getDescription(),
                        connection,
                        owner.activity.getApplicationContext()
                );
                engine =
                new DefaultActiveEngine(channel);
                NfcSimSeWrapper.registerCardlet(engine);
            }
            track1.append(Localization.getLocalizedString(Localization.getLocale(), CardListActivity.cardAdapter.getCardInfo(index).getDescription()));
            track2.append(engine.getSlots().getPrimary().getName());
            expiry.append(Localization.getLocalizedString(Localization.getLocale(), "expdate") + " " + engine.getSlots().getPrimary().getExpiry());

        } catch (ProtocolException pex) {
            CardListActivity.log.error(pex.getMessage(), pex);
        } catch (CardNotAvailableException nex) {
            owner.activity.cardNumberText.setText("");
            owner.activity.expiryText.setText(Localization.getLocalizedString(Localization.getLocale(), "expdate") + " ");
            CardListActivity.log.error(nex.getMessage(), nex);
        } catch (CardIoException cex) {
            CardListActivity.log.error(cex.getMessage(), cex);
        } catch (Exception gex) {
            CardListActivity.log.error(gex.getMessage(), gex);
        }
        CardListActivity.log.info("swiping card completed");
        latch.countDown();
    }
}
