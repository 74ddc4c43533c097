/*
 * One-shot timer task: if the web view has not yet become visible when the timer fires, it asks
 * the activity's handler to show it, then stops the timer.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import java.util.TimerTask;

class DelayedMessageTask extends TimerTask {
    final HSBCNetMainBrowserActivity activity;
    
    DelayedMessageTask(final HSBCNetMainBrowserActivity a) {
        activity = a;
    }
    
    @Override
    public synchronized void run() {
        // Message 21 is handled as showWebView on the handler's thread, so the view is never
        // touched from the timer thread.
        if (!activity.webViewVisible) {
            activity.handler.sendEmptyMessage(21);
        }
        // Cancelling the activity's timer stops any later runs, so the check happens only once.
        activity.webViewTimer.cancel();
    }
}
