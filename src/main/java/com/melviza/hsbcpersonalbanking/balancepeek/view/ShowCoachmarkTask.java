/*
 * Runs on the UI thread to reveal the panel. It arms the WebView's one-time announcement, makes
 * the frame visible and fades it in over 400 ms, and calls showCoachMarkOnLaunch between two logs
 * of the coachmark count. It then sends message 116 to the view's handler after the same 400 ms.
 */
package com.melviza.hsbcpersonalbanking.balancepeek.view;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.melviza.hsbcpersonalbanking.balancepeek.coachmark.BalancePeekUtil;

class ShowCoachmarkTask implements Runnable {
    final BalancePeekView balancePeekView;

    ShowCoachmarkTask(BalancePeekView view) {
        balancePeekView = view;
    }

    @Override
    public void run() {
        // The flag is set before the visibility change so that
        // RequireForcusWebView.onVisibilityChanged finds it armed.
        balancePeekView.webView.setIfAnnounceWhenShown(true);
        balancePeekView.balancePeekLayout.setVisibility(View.VISIBLE);
        balancePeekView.fadeView(balancePeekView.balancePeekLayout, 0f, 1.0f, 400L);
        BalancePeekView.LOG.info("Coachmark_Count_Pre_SwipedownEvent:" + BalancePeekUtil.getCoachMarkCount(balancePeekView.context));
        BalancePeekUtil.showCoachMarkOnLaunch(balancePeekView.context);
        BalancePeekView.LOG.info("Coachmark_Count_Post_SwipedownEvent:" + BalancePeekUtil.getCoachMarkCount(balancePeekView.context));
        // The delay equals the fade length, so the message arrives as the fade-in ends; the
        // handler must already have been set through setHandler.
        balancePeekView.handler.sendMessageDelayed(balancePeekView.handler.obtainMessage(116), 400L);
        balancePeekView.webView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
    }
}
