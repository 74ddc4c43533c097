/*
 * Runs on the UI thread and replaces the static timeout dialog with a new one hosted by the
 * caller's activity. The confirm action goes to the caller's listener or the default OK listener.
 * The message gets a localized warning and a formatted time appended, and the dialog is shown as
 * non-cancelable.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.support.Localization;
import com.lannelor.mobilewalletapp.utils.ByteUtils;

class TimeoutDialogShower implements Runnable {
    final TimeoutDialogRunnable parent;

    TimeoutDialogShower(TimeoutDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        // A timeout dialog already on screen is dismissed first unless timeouts are disabled.
        // Either way, the static field is then overwritten with the new dialog.
        if (MainMenuActivity.timeoutDialog != null && MainMenuActivity.timeoutDialog.isShowing()) {
            MainMenuActivity.LOG.debug("showTimeOutDialog - is showing");
            if (!parent.activity.timeoutDisabled)
                MainMenuActivity.timeoutDialog.dismiss();
        }
        MainMenuActivity.timeoutDialog = new MessageDialog(parent.dialogActivity);
        MainMenuActivity.timeoutDialog.setButtonsVisible(false, true);
        if (parent.listener == null) {
            MainMenuActivity.timeoutDialog.setConfirmClickListener(new TimeoutDialogOkListener(this));
        } else {
            MainMenuActivity.timeoutDialog.setConfirmClickListener(parent.listener);
        }
        String language = Localization.getLocale();
        String s;
        // For non-English locales the pattern puts the AM/PM marker before the hour; for English,
        // as in 3:05:09 PM, it comes last. The result is message + "(" + warning + time + ")".
        if (!"EN".equals(Localization.getLocale()))
            s = parent.message + "(" + Localization.getLocalizedString(language, "WarningTime")
                    + ByteUtils.formatDate("a h:mm:ss", Localization.toLocale(language)) + ")";
        else
            s = parent.message + "(" + Localization.getLocalizedString(language, "WarningTime")
                    + ByteUtils.formatDate("h:mm:ss a", Localization.toLocale(language)) + ")";
        MainMenuActivity.timeoutDialog.setCancelable(false);
        MainMenuActivity.timeoutDialog.setConfirmText(Localization.getLocalizedString(language, "okButton"));
        MainMenuActivity.timeoutDialog.setMessageText(s);
        MainMenuActivity.timeoutDialog.show();
    }
}
