/*
 * Picks which card screen to show once the card list is known, doing its checks on the calling
 * thread and posting every UI change through runOnUiThread. An empty cached card list raises an
 * exception, which lands in the fallback path. A locked card sends the user to the card list.
 * Otherwise progress is shown, the card is loaded and the details are enabled.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.lannelor.mobilewalletapp.view.activity.adapter.CardAdapter;

class CardSelectionLoader implements Runnable {
    final TransactionListActivity activity;

    CardSelectionLoader(TransactionListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Reads the count from the static adapter held by CardListActivity, so that list must
            // be filled before this runs.
            int cardCount = CardListActivity.cardAdapter.getCount();
            if (cardCount < 1) {
                throw new RuntimeException("No mmpp card is cached in secure element layer!");
            }
            String imei = ConfigStore.getInstance().getImei();
            TransactionListActivity.log.debug("current selected card AID: {}", imei);
            if (CardAdapter.isCardLocked(imei, activity.getApplicationContext())) {
                // The progress dialog has not been shown yet on this path, so only the card list
                // is pushed.
                activity.runOnUiThread(new ShowCardListRunnable(this));
                return;
            }
            activity.runOnUiThread(new ShowCardMessageRunnable(this));
            activity.loadCardAndUpdate(imei, cardCount);
            activity.runOnUiThread(new EnableAfterLoadRunnable(this));
        } catch (Exception e) {
            TransactionListActivity.log.error(e.getMessage(), e);
            // Any failure, including an empty card list, ends here; the fallback also dismisses
            // the progress dialog in case it was already shown.
            activity.runOnUiThread(new ShowCardListFallbackRunnable(this));
        }
    }
}
