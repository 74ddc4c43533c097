/*
 * Runs one tick of a CountdownTimer on its Timer thread, reading and changing the timer's
 * package-private fields directly.
 */
package com.lannelor.mobilewalletapp.impl.android.countdown;

import com.lannelor.mobilewalletapp.platform.SettingListener;

import java.util.ArrayList;
import java.util.TimerTask;

class CountdownTask extends TimerTask {
    
    final CountdownTimer owner ;
    
    CountdownTask(CountdownTimer owner) {
        this.owner = owner ;                
    }
    
    @Override
    public void run() {
        // Once the timer has stopped, this tick calls onEnabled(cancelled) on each listener if
        // notifyListeners is set, drops all listeners and cancels the Timer.
        if (!owner.running) {
            if (owner.notifyListeners) {
                for (SettingListener listener : (ArrayList<SettingListener>) owner.listeners) {
                    listener.onEnabled(owner.cancelled) ;   
                }
            }
           owner.listeners.clear() ;
           owner.timer.cancel() ;
        } else {
            // register starts at total + 1, so the immediate first tick reports total; the tick
            // that reports 0 stops the count, and the next tick does the cleanup.
            owner.secondsLeft -- ;
            for (SettingListener listener : (ArrayList<SettingListener>) owner.listeners) {
                listener.onCount(owner.secondsLeft) ; 
            }
            if (owner.secondsLeft == 0 ) owner.running = false ;
        }
    }
}
