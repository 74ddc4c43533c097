/*
 * Runs on the UI thread once the unlock check finds the awaited card without its high bit set. It
 * refreshes the card list tab, or resets its adapter when that tab has no activity. It clears the
 * unlock-tracking fields, turns the progress dialog into a success message with an OK button, and
 * reports true to the page's unlock callback.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;
import com.lannelor.mobilewalletapp.support.Localization;

class CardActivatedRefreshRunnable implements Runnable {
    final RefreshAppListTask parent;

    CardActivatedRefreshRunnable(RefreshAppListTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        MainMenuActivity.LOG.debug("Time Remain = " + Integer.toString(parent.parent.parent.remainingSeconds) + ". The reactivation process has been completed. Will refresh the cardlist gallery now.");
        // getActivity returns null when no activity with the tab id "tab2" is currently held by
        // the manager.
        CardListActivity activity = (com.lannelor.mobilewalletapp.view.activity.CardListActivity) MainMenuActivity.localActivityManager.getActivity("tab2");
        if (activity != null) {
            MainMenuActivity.LOG.debug("CardListActivity is not null");
            activity.refreshGallery();
        } else {
            MainMenuActivity.LOG.debug("CardListActivity is null");
            com.lannelor.mobilewalletapp.view.activity.CardListActivity.resetCardAdapter();
        }
        // An empty aid and a progress time of -1 make UnlockTimerCallback.onCount stop starting
        // state checks.
        parent.parent.parent.activity.activeAid = "";
        parent.parent.parent.activity.unlockProgressTime = -1;
        parent.parent.parent.activity.extraDialog.setMessageText(Localization.getLocalizedString(Localization.getLocale(), "MessageCardActivated"));
        parent.parent.parent.activity.extraDialog.progressBar.setVisibility(View.INVISIBLE);
        parent.parent.parent.activity.extraDialog.lowerText.setVisibility(View.INVISIBLE);
        parent.parent.parent.activity.extraDialog.actionButton.setText(Localization.getLocalizedString(Localization.getLocale(), "okButton"));
        parent.parent.parent.activity.extraDialog.actionButton.setVisibility(View.VISIBLE);
        // Sends true, the counterpart of the false that UnlockCountdownTask sends when time runs
        // out.
        MainMenuActivity.evaluateJs(MainMenuActivity.unlockCallbackJs + "(true)");
    }
}
