package com.melviza.hsbcpersonalbanking.absl;

import java.util.TimerTask;

/**
 * No location fix in time: stops waiting and says that the user's location was not found.
 */
class LocationTimeoutTask extends TimerTask {

    final AbslActivity activity;

    LocationTimeoutTask(AbslActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.cancelLocationTimer();
                activity.cancelToast();
                activity.showDialog(8);
            }
        });
    }
}
