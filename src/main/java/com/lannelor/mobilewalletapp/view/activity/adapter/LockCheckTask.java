/*
 * Runs on CardAdapter's executor to answer CardAdapter.isCardLocked. It reloads the applet map,
 * scans the cached card records for the one whose applet AID equals the requested AID, writes
 * "true" or "false" into the shared buffer and releases the latch. The caller then parses the
 * buffer after await returns.
 */
package com.lannelor.mobilewalletapp.view.activity.adapter;

import android.content.Context;

import com.lannelor.mobilewalletapp.card.Record;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import java.util.concurrent.CountDownLatch;

final class LockCheckTask implements Runnable {
    final String aid;
    final Context context;
    /**
     * Shared with the caller, which starts it as "false"; each write replaces its whole content.
     */
    final StringBuffer result;
    final CountDownLatch latch;

    LockCheckTask(final String aid, final Context context, final StringBuffer result, final CountDownLatch done) {
        this.aid = aid;
        this.context = context;
        this.result = result;
        this.latch = done;
    }

    public void run() {
        CardAdapter.log.info("checking if AID card is locked {}...", aid);

        try {
            // This also replaces the adapter-wide map that renderCard reads.
            CardAdapter.aidSettings = ConfigStore.getInstance().getAppletMap();

            if (CardAdapter.cards == null || CardAdapter.cards.size() <= 0) {
                CardAdapter.log.info("invoked get perso'd payment cards...");
                NfcSimSeWrapper.refreshCardletList(context);
                CardAdapter.log.info("get perso'd payment cards completed");
            }

            // The scan stops at the first record whose applet AID matches; earlier flag-8 records
            // with other AIDs write "false" along the way.
            for (Record c : CardAdapter.cards) {
                if ((CardAdapter.aidSettings != null) && (CardAdapter.aidSettings.containsKey(c.getName()))) {
                    String[] values = CardAdapter.aidSettings.get(c.getName());
                    CardAdapter.log.info("0:" + values[0] + " 1:" + values[1] + " 2:" + values[2] + " isCardLocked:" + c.isHighBitSet());

                    try {
                        // setting the permitted list
                        if (c.isFlag8()) {
                            if (aid.equals(values[0]) && c.isHighBitSet()) {
                                // The result is "true" only for a flag-8 record whose AID matches
                                // and whose high bit is set.
                                result.replace(0, result.length(), "true");
                            } else {
                                result.replace(0, result.length(), "false");
                            }
                        }
                    } catch (Exception ex) {
                        CardAdapter.log.error(ex.getMessage(), ex);
                    }

                    if (aid.equals(values[0])) {
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            CardAdapter.log.error(ex.getMessage(), ex);
        }

        CardAdapter.log.info("completed checking if AID card is locked");
        // This sits outside the try, so the latch is released after any caught Exception.
        latch.countDown();
    }
}
