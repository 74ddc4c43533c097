/*
 * Runs on the UI thread after the unlock timer ends. If a P2G web view exists, it runs the pending
 * script, flags the page as loading and schedules CookieClearTimeoutTask for ten seconds later on
 * this thread's looper.
 */
package com.lannelor.mobilewalletapp.view.activity;

import android.os.Handler;

class P2GCleanupRunnable implements Runnable {
    final UnlockTimerCallback parent;

    P2GCleanupRunnable(UnlockTimerCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        if (P2GWebViewActivity.webView != null) {
            parent.parent.activity.runPendingJs();
            P2GWebViewActivity.pageLoading = true;
            new Handler().postDelayed(new CookieClearTimeoutTask(this), 10000L);
        }
    }
}
