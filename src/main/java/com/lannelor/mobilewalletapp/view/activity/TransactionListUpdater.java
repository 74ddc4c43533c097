/*
 * Fills the transaction screen from activity.cardModel and must run on the UI thread because it
 * changes views. If the model is null, as after a failed load, nothing is changed. A non-empty
 * item list is shown through a TransactionAdapter with the header hidden. A null or empty list
 * hides the list and shows the header with a no-transactions title. After that the card info is
 * shown, and the other-card button appears only when more than one card exists.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.view.View;

import com.lannelor.mobilewalletapp.ViewIds;
import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.view.activity.adapter.TransactionAdapter;

import java.util.List;

class TransactionListUpdater implements Runnable {
    final TransactionListActivity activity;
    final int cardCount;

    TransactionListUpdater(TransactionListActivity activity, int cardCount) {
        this.activity = activity;
        this.cardCount = cardCount;
    }

    @Override
    public void run() {
        if (activity.cardModel != null) {
            activity.listView = (ListView) activity.findViewById(ViewIds.list_transaction);
            // The header is kept in a static field on TransactionListActivity and is looked up
            // again on each run, so it follows the current layout.
            TransactionListActivity.headerLayout = (LinearLayout) activity.findViewById(ViewIds.transaction_list_header);
            List txnItems = activity.cardModel.getItems();
            // A null item list is treated the same as an empty one, so both lead to the
            // no-transactions header.
            if (txnItems != null && txnItems.size() > 0) {
                activity.listView.setVisibility(View.VISIBLE);
                if (TransactionListActivity.headerLayout != null) {
                    TransactionListActivity.headerLayout.setVisibility(View.GONE);
                }
                TransactionListActivity.log.debug("@@ Transaction length? {}", txnItems.size());
                activity.listView.setAdapter(new TransactionAdapter(activity, txnItems));
                activity.listView.setCacheColorHint(0);
                // The cache colour hint set just above is reapplied on each scroll by
                // ListScrollListener.
                activity.listView.setOnScrollListener(new ListScrollListener(this));
            } else {
                TransactionListActivity.log.debug("@@ Nil Transaction found");
                activity.listView.setVisibility(View.GONE);
                // If the header is missing from the layout, the list is still hidden but no title
                // or header is shown.
                if (TransactionListActivity.headerLayout != null) {
                    ((TextView) activity.findViewById(ViewIds.txt_Nolistheader)).setText(Localization.getLocalizedString(Localization.getLocale(), "NoTransactionTitle"));
                    TransactionListActivity.headerLayout.setVisibility(View.VISIBLE);
                }
            }
            activity.showCardInfo(activity.cardModel);
            TransactionListActivity.log.debug("@@ number of card? {}", cardCount);
            // Example: cardCount 1, or 0, hides the button, while cardCount 2 shows it.
            if (cardCount <= 1) {
                activity.otherCardButton.setVisibility(View.GONE);
            } else {
                activity.otherCardButton.setVisibility(View.VISIBLE);
            }
        }
    }
}
