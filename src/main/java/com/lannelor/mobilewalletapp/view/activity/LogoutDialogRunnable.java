/*
 * Builds a new logout dialog and stores it in the static networkDialog field, which both button
 * listeners dismiss. It wires OK to LogoutConfirmListener and back to LogoutCancelListener, fills
 * in the localized texts and shows the dialog.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.Localization;

/**
 * Displays logout dialog
 */
class LogoutDialogRunnable implements Runnable {
    final MainMenuActivity activity;

    LogoutDialogRunnable(MainMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Each run replaces the static field with a fresh dialog; the listeners close
            // whichever dialog the field holds when they are clicked.
            MainMenuActivity.networkDialog = new MessageDialog(MainMenuActivity.instance);
            MainMenuActivity.networkDialog.setConfirmClickListener(new LogoutConfirmListener(this));
            MainMenuActivity.networkDialog.setBackClickListener(new LogoutCancelListener(this));

            MainMenuActivity.networkDialog.setConfirmText(Localization.getLocalizedString(Localization.getLocale(), "okButton"));
            MainMenuActivity.networkDialog.setBackText(Localization.getLocalizedString(Localization.getLocale(), "cancelButton"));

            MainMenuActivity.networkDialog.setMessageText(Localization.getLocalizedString(Localization.getLocale(), "WarningP2GLogout"));
            // Not cancelable, so the back key and outside touches do not close it, but its buttons
            // do.
            MainMenuActivity.networkDialog.setCancelable(false);
            MainMenuActivity.networkDialog.show();
        } catch (Exception e) {
            MainMenuActivity.LOG.error(e.getMessage(), e);
        }
    }
}
