/*
 * Counts down whole seconds on a daemon java.util.Timer. Listeners hear each remaining count, then
 * hear once more when the count ends or is stopped. register starts or restarts the schedule and
 * setEnabled stops it, while CountdownTask does the counting through the shared fields.
 */
package com.lannelor.mobilewalletapp.impl.android.countdown;

import com.lannelor.mobilewalletapp.platform.Controller;
import com.lannelor.mobilewalletapp.platform.SettingListener;

import java.util.ArrayList;
import java.util.Timer;

public class CountdownTimer implements Controller {
	ArrayList listeners = new ArrayList() ;
	int totalSeconds ;
	int secondsLeft ;
	boolean running ;
	boolean cancelled = false ;
    boolean notifyListeners ;
    Timer timer ;
    
    double randomValue = Math.random();

	@Override
	public void reset() {
		 // Restarts the count from the top without rescheduling; the + 1 allows for the next tick
		 // decrementing before it reports.
		 secondsLeft = totalSeconds + 1 ;
	}

	@Override
	public void register(int totalSeconds, SettingListener listener) {
		notifyListeners = true ;
		cancelled = false ;
		this.totalSeconds = totalSeconds ;
		// Registering while running replaces the Timer but keeps the listener list, so earlier
		// listeners also get the new ticks.
		if (running) {
		    timer.cancel() ;
		    timer = new Timer(true) ;
		} else {
		    timer = new Timer(true) ;
		}
		listeners.add(listener) ;
		running = true ;
		secondsLeft = totalSeconds + 1 ;
		// tick once per second, starting immediately
	    timer.schedule(new CountdownTask(this), 0 , 1000 ) ;
	}
	
	@Override
	public void setEnabled(boolean notifyListeners) {
		this.notifyListeners = notifyListeners ;
		// Marks the stop as a cancel; the task notices it on its next tick, and notifyListeners
		// decides whether onEnabled(true) is sent.
		this.cancelled = true ;
		if (running) running = false ;
	}

}
