/*
 * OK button of the FAQ network-error alert; it does nothing, and the dialog's own default
 * behaviour closes it.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.content.DialogInterface;

class SettingsFAQErrorOkListener implements DialogInterface.OnClickListener {

    final SettingsFAQWebClient activity;

    SettingsFAQErrorOkListener(SettingsFAQWebClient activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
// Do nothing
    }
}
