/*
 * Progress listener for the second web view. When a load completes, it hides the progress dialog
 * unless a hook is running and brings the second web view to the front.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.app.Activity;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;

class SecondaryBrowserProgressListener extends BaseWebChromeClient {
    final HSBCNetMainBrowserActivity activity;
    
    SecondaryBrowserProgressListener(final HSBCNetMainBrowserActivity a, final Activity context) {
        super(context);
        activity = a;
    }
    
    @Override
    public void onProgressChanged(WebView view, int progress) {
        HSBCNetMainBrowserActivity.LOG.debug("loading resource41.." + progress);
        // Only completion is handled here; intermediate progress values are only logged.
        if (progress == 100) {
            if (!activity.hookFlag) {
                activity.handler.sendEmptyMessage(2);
            }
            // The flipper moves to child 1 and currentWebView is repointed to webView2, so later
            // loads go to the view now on screen.
            if (activity.detailsFlipper.getDisplayedChild() != 1) {
                activity.currentWebView = activity.webView2;
                activity.detailsFlipper.setDisplayedChild(1);
            }
        }
        super.onProgressChanged(view, progress);
    }
    
}
