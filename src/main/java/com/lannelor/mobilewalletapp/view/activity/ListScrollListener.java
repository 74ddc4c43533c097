/*
 * Attached to the transaction list, it sets the list's cache colour hint to 0 on every scroll
 * callback and ignores scroll state changes.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.widget.AbsListView;

class ListScrollListener implements AbsListView.OnScrollListener {
    final TransactionListUpdater parent;

    ListScrollListener(TransactionListUpdater parent) {
        this.parent = parent;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Repeats the hint set in TransactionListUpdater, because it is reapplied on each scroll
        // callback.
        absListView.setCacheColorHint(0);
    }
}
