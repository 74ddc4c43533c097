/*
 * Runs on CardAdapter's single-thread executor to rebuild the adapter's shared static state before
 * CardAdapter.initCards returns. It resets the flags and creates fresh card lists and an image
 * map, loads the applet map, reads the card records and the default card AID, and builds a
 * CardInfo for each record that has an applet-map entry and flag 8 set. It then renders the
 * default card first and refreshes the card list tab, and afterwards renders the remaining cards
 * through CardAdapter.renderCard. The latch is released in a finally block, so the waiting caller
 * always wakes even if a step throws.
 */
package com.lannelor.mobilewalletapp.view.activity.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.lannelor.mobilewalletapp.DimenRes;
import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.card.CardSession;
import com.lannelor.mobilewalletapp.card.Record;
import com.lannelor.mobilewalletapp.engine.ActiveEngine;
import com.lannelor.mobilewalletapp.engine.impl.DefaultActiveEngine;
import com.lannelor.mobilewalletapp.f.AppletRegistry;
import com.lannelor.mobilewalletapp.f.CardApplet;
import com.lannelor.mobilewalletapp.f.CardConnection;
import com.lannelor.mobilewalletapp.f.ConnectionFactory;
import com.lannelor.mobilewalletapp.cardinfo.CardInfo;
import com.lannelor.mobilewalletapp.impl.android.cardimage.CardImages;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.utils.ByteUtils;
import com.lannelor.mobilewalletapp.view.activity.CardListActivity;
import com.lannelor.mobilewalletapp.view.activity.MainMenuActivity;
import com.brivarex.nfc.sim.channel.SimCardChannel;
import com.brivarex.nfc.sim.counterreset.SimStorage;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

final class CardInitTask implements Runnable {
    /**
     * Used to read SIM storage and resources and to open card sessions.
     */
    final Context context;
    /**
     * Counted down once when run ends; CardAdapter.initCards blocks on it.
     */
    final CountDownLatch latch;

    CardInitTask(final Context context, CountDownLatch latch) {
        this.context = context;
        this.latch = latch;
    }

    public void run() {
        try {
        // The flags are cleared first so readers see the cards as not ready while the lists are
        // being rebuilt.
        CardAdapter.cardLocked = false;
        CardAdapter.renderDone = false;
        CardAdapter.cardsReady = false;

        // Both lists receive the same CardInfo objects; allCards is the display order that reorder
        // rearranges, while originalCards keeps the order the records were read in.
        CardAdapter.allCards = new ArrayList<CardInfo>();
        CardAdapter.originalCards = new ArrayList<CardInfo>();
        CardAdapter.cardImages = new HashMap<String, ImageView>();
        // Keyed by record name; values[0] becomes the CardInfo description, and renderCard later
        // looks the map up by that description.
        CardAdapter.aidSettings = ConfigStore.getInstance().getAppletMap();

        CardAdapter.log.info("invoked get perso'd payment cards...");
        // If this or a later step throws, the finally block still releases the latch.
        CardAdapter.cards = NfcSimSeWrapper.getAidList();
        CardAdapter.log.info("get perso'd payment cards completed, number of card: {}", CardAdapter.cards.size());

        // read the default card aid
        String defaultCardAid = ByteUtils.toHexString(SimStorage.readFromCard(4, context)).substring(0, 18);

        // defaultCardAid holds the first 18 hex digits (9 bytes) of storage slot 4; further down,
        // an all-zero value of that length counts as having no default card.
        CardAdapter.log.info("default card {}", defaultCardAid);
        CardAdapter.log.info("aidSettingMap {}", CardAdapter.aidSettings);

        // Records with no applet-map entry are skipped, and only records with flag 8 set become
        // cards.
        for (Record c : CardAdapter.cards) {
            if ((CardAdapter.aidSettings != null) && (CardAdapter.aidSettings.containsKey(c.getName()))) {
                String[] values = CardAdapter.aidSettings.get(c.getName());
                CardAdapter.log.info("0:" + values[0] + " 1:" + values[1] + " 2:" + values[2] + " isCardLocked:" + c.isHighBitSet());
                try {
                    // setting the permitted list
                    if (c.isFlag8()) {
                        // cardLocked follows the high bit of the record whose applet AID equals
                        // the default AID; records with any other AID leave it unchanged.
                        if (defaultCardAid.equals(values[0]) && c.isHighBitSet()) {
                            CardAdapter.cardLocked = true;
                        } else if (defaultCardAid.equals(values[0]) && !c.isHighBitSet()) {
                            CardAdapter.cardLocked = false;
                        }

                        // A set high bit gives the CardInfo version 3, which renderCard draws as a
                        // blocked card.
                        CardInfo info = CardAdapter.buildCardInfo(context, values[0], values[1], values[2], c.isHighBitSet());
                        CardAdapter.allCards.add(info);
                        CardAdapter.originalCards.add(info);
                    }
                } catch (Exception ex) {
                    // A failure on one record is logged and the loop moves on to the next record.
                    CardAdapter.log.error(ex.getMessage(), ex);
                }
            }
        }

        // persoState counts every record read, including records that were skipped above.
        MainMenuActivity.instance.persoState = CardAdapter.cards.size();
        CardAdapter.log.info("initApplications originalApplications: {}", CardAdapter.originalCards.toString());

        // If no card qualifies, nothing is rendered and renderDone stays false.
        if (CardAdapter.originalCards.size() > 0) {
            // start rendering the first card
            CardAdapter.log.info("invoked card rendering process...");
            ImageView cardImage;

            // With no default card, or a locked one, nothing is rendered early; cardsReady is set
            // at once and every card is drawn in the loop below.
            if ((defaultCardAid == null) || defaultCardAid.equals("000000000000000000") || CardAdapter.cardLocked) {
                CardAdapter.cardsReady = true;
            } else {
                // Null when the default AID has no applet-map entry; cardsReady is still set in
                // the else branch.
                String first[] = CardAdapter.aidSettings.get(defaultCardAid);

                if (first != null) {
                    try {
                        String aid = first[0];
                        // An engine already registered for this AID is reused; otherwise a session
                        // is opened on the selected applet and registered, so that later
                        // renderCard calls find it.
                        ActiveEngine activeEngine = NfcSimSeWrapper.getCardlet(aid);

                        if (activeEngine == null) {
                            CardApplet cardApplet = AppletRegistry.getInstance().getSelectedApplet();
                            CardConnection cardConnection = ConnectionFactory.getInstance().createConnection(cardApplet);
                            CardSession session = new SimCardChannel(aid, cardConnection, context);
                            activeEngine = new DefaultActiveEngine(session);
                            NfcSimSeWrapper.registerCardlet(activeEngine);
                        }

                        ((com.lannelor.mobilewalletapp.e.cardcommands.CardSession) activeEngine.getEngineData()).setCardName(first[2]);

                        String pkgName = context.getResources().getResourcePackageName(ViewIds.used_for_package_name_retrieval);

                        cardImage = CardImages.renderTransactionCard(context, activeEngine, true,
                                context.getResources().getInteger(DimenRes.medium_card_width),
                                context.getResources().getInteger(DimenRes.medium_card_height),
                                null, MainMenuActivity.getCardFaceDimens(), pkgName);

                        // Stored under the AID so that CardAdapter.getView can find the image by
                        // the card's description.
                        CardAdapter.cardImages.put(aid, cardImage);
                        // cardsReady is also set in the finally block, so it becomes true even
                        // when rendering fails.
                        CardAdapter.cardsReady = true;

                        // Refreshing the gallery here shows the default card before the other
                        // cards are rendered.
                        CardListActivity activity = ((CardListActivity) MainMenuActivity.localActivityManager.getActivity("tab2"));

                        if (activity != null) {
                            activity.refreshGallery();
                        }

                        System.gc();
                    } catch (Exception e) {
                        CardAdapter.log.error(e.getMessage(), e);
                    } finally {
                        CardAdapter.cardsReady = true;
                    }
                } else {
                    CardAdapter.cardsReady = true;
                }
            }

            // The default card is drawn again here only when cardLocked is true. Example: cards X
            // and Y with X as an unlocked default; X was drawn above and only Y is drawn here. If
            // X is locked, both are drawn here.
            for (int i = 0; i < CardAdapter.originalCards.size(); i++) {
                if (!CardAdapter.aidSettings.get(CardAdapter.originalCards.get(i).getDescription())[0].equals(defaultCardAid) || CardAdapter.cardLocked) {
                    CardAdapter.renderCard(context, CardAdapter.originalCards.get(i));
                }
            }

            // Set only after every renderCard call has returned; renderCard itself refreshes the
            // gallery once the image count matches originalCards.
            CardAdapter.renderDone = true;
            CardAdapter.log.info("card rendering process completed");
        }

        } finally {
            // This must run on every path, or CardAdapter.initCards would wait forever.
            latch.countDown();
        }
    }
}
