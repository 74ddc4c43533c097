/*
 * Listens for the local CountdownFinish broadcast. On receipt it stops the named timer in
 * TimerManager and sends the timeout JavaScript, built with an empty argument, through the Hook
 * that TimerHook gave it.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.TimerManager;

/**
 * Receiver for execute timeoutjs finish broadcast.
 */
class CountdownReceiver extends BroadcastReceiver {
    private Hook hook;
    
    final TimerHook owner;
    
    public CountdownReceiver(TimerHook owner, Hook hook) {
        this.owner = owner;
        this.hook = hook;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
	    TimerHook.LOGGER.debug("Receive broadcast " + intent);
		// Other actions are ignored; timerId and timeoutJs are read from the broadcast intent's
		// extras, not from TimerHook.
		if (intent.getAction().equals("CountdownFinish")) {
			final String timerId = intent.getStringExtra("timerId");
			final String timeoutJs = intent.getStringExtra("timeoutJs");
			
			TimerManager.getInstance().stopTimer(timerId);
			TimerHook.LOGGER.debug(getClass().getName() + " execute timeoutJs: " + BaseHook.buildCallbackJs(timeoutJs, ""));
			String str = BaseHook.buildCallbackJs(timeoutJs, "");
			hook.sendStringMsg(str);
		}
	}

}
