/*
 * A WebView that announces itself to accessibility services once, the next time it becomes
 * visible. ShowCoachmarkTask arms the flag before making the panel visible, and hideBalancePeek
 * disarms it, so each show after a hide announces again.
 */
package com.melviza.hsbcpersonalbanking.balancepeek.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;

public class RequireForcusWebView extends WebView {
    
    boolean announceWhenShown = false;
    
    public RequireForcusWebView(Context context) {
        super(context);
    }

    public RequireForcusWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RequireForcusWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RequireForcusWebView(Context context, AttributeSet attrs, int defStyle, boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The flag is cleared after one announcement, so later visibility changes stay silent
        // until it is set again.
        if (visibility == View.VISIBLE && announceWhenShown) {
            this.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            announceWhenShown = false;
        }
    }
   
    public void setIfAnnounceWhenShown(boolean flag){
        this.announceWhenShown = flag;
    }
}
