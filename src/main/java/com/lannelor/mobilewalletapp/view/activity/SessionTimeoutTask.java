/*
 * When the timer fires, calls postUiUpdate three owner links up from its CardListRefreshRunnable.
 */
package com.lannelor.mobilewalletapp.view.activity;

import java.util.TimerTask;

class SessionTimeoutTask extends TimerTask {


	final CardListRefreshRunnable owner;

	SessionTimeoutTask(CardListRefreshRunnable owner){
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.owner.owner.postUiUpdate();
	}

}
