/*
 * Moves the stored current AID to the next entry of the NFC SIM AID list, wrapping from the last
 * entry to the first. It then redraws the screen: a version 0 selected card reloads its
 * transaction list. Any other version, a missing selected card or a caught exception shows the
 * card details with false instead.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

import com.lannelor.mobilewalletapp.card.Record;
import com.lannelor.mobilewalletapp.cardinfo.CardInfo;
import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.sim.registry.NfcSimSeWrapper;

import java.util.ArrayList;
import java.util.Iterator;

class TransactionNextAidClickListener implements View.OnClickListener {

    final TransactionListActivity activity;

    TransactionNextAidClickListener(TransactionListActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        try {
            ArrayList<Record> aidList = NfcSimSeWrapper.getAidList();
            String currentAid = ConfigStore.getInstance().getImei();
            TransactionListActivity.log.debug("current AID: {}", currentAid);
            Iterator<Record> iterator = aidList.iterator();

            // switch to the AID that follows the current one, wrapping around
            int currentIndex = -1;
            int index = 0;
            // Linear search by record name. If the current AID is not in the list, currentIndex
            // stays -1 and the first entry is chosen.
            while(iterator.hasNext()) {
                Record aid = iterator.next();
                if(currentAid.equals(aid.getName())) {
                    currentIndex = index;
                    break;
                }
                index++;
            }
            if(!aidList.isEmpty()) {
                // For example, three AIDs with the current one at index 2 give (2 + 1) % 3 = 0,
                // the first entry. With a single AID, (0 + 1) % 1 = 0 picks the same entry, and
                // the equality check skips the write.
                String aidStr = aidList.get((currentIndex + 1) % aidList.size()).getName();
                if(!currentAid.equals(aidStr)) {
                    TransactionListActivity.log.debug("next AID to display: {}", aidStr);
                    ConfigStore.getInstance().setImei(aidStr);
                }
            }

            CardInfo selectedCard = activity.getSelectedCard();
            if(selectedCard != null) {
                if(selectedCard.getVersion() == 0) {
                    activity.initTransactionList(false);
                } else {
                    TransactionListActivity.instance.showCardDetails(false);
                }
            } else {
                TransactionListActivity.instance.showCardDetails(false);
            }
        } catch (Exception e) {
            TransactionListActivity.log.error(e.getMessage(), e);
            TransactionListActivity.instance.showCardDetails(false);
        }
    }

}
