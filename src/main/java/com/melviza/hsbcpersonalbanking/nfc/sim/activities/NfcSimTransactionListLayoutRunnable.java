/*
 * Runnable, run on the UI thread by NfcSimTransactionListActivity, that gives the layout
 * match-parent width and height with zero margins, which removes the header's top margin. Because
 * it builds new LinearLayout.LayoutParams instead of editing the old ones, any other settings on
 * the old params are dropped.
 */
package com.melviza.hsbcpersonalbanking.nfc.sim.activities;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lannelor.mobilewalletapp.ViewIds;

class NfcSimTransactionListLayoutRunnable implements Runnable {

    final NfcSimTransactionListActivity activity;

    NfcSimTransactionListLayoutRunnable(NfcSimTransactionListActivity nfcsimtransactionlistactivity) {
        activity = nfcsimtransactionlistactivity;
    }

    @Override
    public void run() {
        RelativeLayout relativeLayout = (RelativeLayout) activity.findViewById(ViewIds.layout);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lParams.setMargins(0, 0, 0, 0);
        relativeLayout.setLayoutParams(lParams);
    }
}
