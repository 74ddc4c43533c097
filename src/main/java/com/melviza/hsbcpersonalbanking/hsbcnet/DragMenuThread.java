/*
 * Background thread that re-enables touch on the activity after a delay, holding the activity's
 * lock the whole time.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

class DragMenuThread extends Thread {
    final HSBCNetMainBrowserActivity activity;
    
    DragMenuThread(final HSBCNetMainBrowserActivity a) {
        activity = a;
    }
    
    @Override
    public void run() {
        try {
            // While this block sleeps, any other code that synchronizes on the activity waits
            // until it ends.
            synchronized (activity) {
                // A pending touchAllowed flag gives a two-second wait and is consumed; otherwise
                // the wait is one second.
                if (activity.touchAllowed) {
                    Thread.sleep(2000);
                    activity.touchAllowed = false;
                } else {
                    Thread.sleep(1000);
                }
                activity.touchEnabled = true;
            }
        } catch (Exception e) {
            // Interruption of the sleep lands here, and touchEnabled then stays unchanged.
            HSBCNetMainBrowserActivity.LOG.error("Drag menu fail");
        }
    }
}
