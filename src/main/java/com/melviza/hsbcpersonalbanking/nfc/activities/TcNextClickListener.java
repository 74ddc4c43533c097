/*
 * Handles the terms screen's next button in two presses, using tcPageShown as the switch. The
 * first press loads the configured terms URL into the web view and stores it as initialUrl. The
 * second press writes "tcAccepted" as "true" under the device AID, which is the preference the
 * subscription receiver clears before launching this screen, and then finishes acceptance.
 */
package com.melviza.hsbcpersonalbanking.nfc.activities;

import android.view.View;

import com.melviza.hsbcpersonalbanking.nfc.base.NfcDeviceUtils;
import com.melviza.hsbcpersonalbanking.nfc.ese.config.NfcEseConfigUtil;
import com.melviza.hsbcpersonalbanking.nfc.wrapper.store.PreferenceStore;

class TcNextClickListener implements View.OnClickListener {
    final NfcTcAcceptanceActivity activity;

    TcNextClickListener(NfcTcAcceptanceActivity nfcTcAcceptanceActivity) {
        this.activity = nfcTcAcceptanceActivity;
    }

    @Override
    public void onClick(View view) {
        if (!this.activity.tcPageShown) {
            this.activity.tcPageShown = true;
            this.activity.initialUrl = NfcEseConfigUtil.getTermsAndConditionsUrl(this.activity.getApplicationContext());
            NfcTcAcceptanceActivity.LOGGER.debug("initial_url {}", this.activity.initialUrl);
            this.activity.webView.loadUrl(this.activity.initialUrl);
        } else {
            try {
                // If the AID lookup or the preference write throws, the error is only logged, and
                // finishAcceptance still runs.
                PreferenceStore.writePreference(this.activity.getApplicationContext(), NfcDeviceUtils.getAid(this.activity.getApplicationContext()), "tcAccepted", "true");
            } catch (Exception e) {
                NfcTcAcceptanceActivity.LOGGER.error(e.getMessage(), e);
            }
            this.activity.finishAcceptance();
        }
    }
}
