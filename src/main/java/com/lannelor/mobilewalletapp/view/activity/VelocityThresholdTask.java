/*
 * Logs that the velocity threshold was reached, sends the tracking data of the first
 * velocity-check config item, then removes the activity's current fragment.
 */
package com.lannelor.mobilewalletapp.view.activity;

import com.lannelor.mobilewalletapp.config.ConfigStore;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPageItems;
import com.brivarex.nfc.webtrends.json.NfcWebtrendsConfigPinVelocityCheck;
import com.brivarex.webtrends.WebtrendsTracker;

class VelocityThresholdTask implements Runnable {

    final CardListActivity activity;

    VelocityThresholdTask(CardListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CardListActivity.log.debug("@@@ Velocity Threshold is reached !!!");

        NfcWebtrendsConfigPageItems webtrendsInfo = ConfigStore.getInstance().getWebtrendsItems();
        // Any exception from the config lookup, the cast or the tracking call is logged, so
        // removeCurrentFragment at the end still runs.
        try {
            CardListActivity.log.debug("CardListActivitiy onCreate() - send NFC Webtrends data");
            WebtrendsTracker.track(((NfcWebtrendsConfigPinVelocityCheck) webtrendsInfo.getPinVelocityCheck().get(0))
                    .getWebtrends());
        } catch (Exception e) {
            CardListActivity.log.error("webtrends config exception: " + e.getMessage(), e);
        }

        activity.removeCurrentFragment();
    }
}
