package com.melviza.hsbcpersonalbanking.activities;

import android.content.DialogInterface;

/**
 * The network error of the SSO screen: it closes, and the page hears of the failure (P004).
 */
class SsoErrorClickListener implements DialogInterface.OnClickListener {

    final SSOLoadingActivity activity;

    SsoErrorClickListener(SSOLoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finishWithError("P004");
    }
}
