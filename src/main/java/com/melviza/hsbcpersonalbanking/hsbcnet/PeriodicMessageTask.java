/*
 * Timer task that, on each run, posts message 0, which the activity's handler treats as a request
 * to dismiss the email popup.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.os.Message;

import java.util.TimerTask;

class PeriodicMessageTask extends TimerTask {
    final HSBCNetMainBrowserActivity activity;
    
    PeriodicMessageTask(final HSBCNetMainBrowserActivity a) {
        activity = a;
    }
    
    @Override
    public void run() {
        // Message.obtain reuses a pooled message, and delivery moves the work from the timer
        // thread to the handler's thread.
        Message msg = Message.obtain();
        msg.what = 0;
        activity.handler.sendMessage(msg);
    }
    
}
