/*
 * Click listener that dismisses the message dialog it was created with; its `clickListener` field
 * is stored but not read here.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.view.View;

class SettingsPINMaintenanceDismissListener implements View.OnClickListener {
    final MessageDialog dialog;
    final SettingsPINMaintenanceChangeClickListener clickListener;

    SettingsPINMaintenanceDismissListener(SettingsPINMaintenanceChangeClickListener clickListener, MessageDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
