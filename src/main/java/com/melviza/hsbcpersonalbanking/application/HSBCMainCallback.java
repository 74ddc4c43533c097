/*
 * Completion listener for the SSO task that HSBCMain.refreshSso starts with action 1; on that
 * action it clears updatingSso so another refresh can start.
 */
package com.melviza.hsbcpersonalbanking.application;

import com.melviza.hsbcpersonalbanking.callback.ActivityCallback;
import com.melviza.hsbcpersonalbanking.callback.CallbackTask;

class HSBCMainCallback implements ActivityCallback {

	final HSBCMain app;
	
	HSBCMainCallback(HSBCMain app){
		this.app = app;
	}
	@Override
	public void handleCallback(CallbackTask callbackTask, int action) {
		switch (action) {
		case 1:
			app.updatingSso = false;
			break;
		}
	}
}
