/*
 * When run, asks the passcode change screen to add its error spacer.
 */
package com.lannelor.mobilewalletapp.view.activity;

class PinChangeRefreshTask implements Runnable {
    final SettingsPinChangeActivity activity;
    
    PinChangeRefreshTask(SettingsPinChangeActivity activity) {
        this.activity = activity;
	}

	@Override
	public void run() {
        activity.addErrorSpacer();
    }
}
