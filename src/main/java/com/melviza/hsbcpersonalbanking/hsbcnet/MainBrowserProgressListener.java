/*
 * Progress listener for the first web view. It shows the progress dialog when a load starts and
 * hides it at completion unless a hook is running. It then brings the first web view to the front.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.app.Activity;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.util.webview.BaseWebChromeClient;

class MainBrowserProgressListener extends BaseWebChromeClient {
    final HSBCNetMainBrowserActivity activity;
    
    MainBrowserProgressListener(final HSBCNetMainBrowserActivity a, final Activity context) {
        super(context);
        activity = a;
    }
    
    @Override
    public void onProgressChanged(WebView view, int progress) {
        HSBCNetMainBrowserActivity.LOG.debug("loading resource4.." + progress);
        // Only the exact values 0 and 10 trigger the dialog, so a load whose reported progress
        // skips both shows no dialog here.
        if ((progress == 10) || (progress == 0)) {
            HSBCNetMainBrowserActivity.LOG.debug("loading resource6.." + progress);
            activity.handler.sendEmptyMessage(1);
        }
        
        if (progress == 100) {
            // While hookFlag is set, the progress dialog stays up after the page finishes.
            if (!activity.hookFlag) {
                activity.handler.sendEmptyMessage(2);
            }
            HSBCNetMainBrowserActivity.LOG.debug("loading resource5.." + progress);
            // At 100 the flipper returns to child 0, and currentWebView is repointed to webView1
            // so that later loads target the visible view.
            if (activity.detailsFlipper.getDisplayedChild() != 0) {
                activity.currentWebView = activity.webView1;
                activity.detailsFlipper.setDisplayedChild(0);
            }
        }
        super.onProgressChanged(view, progress);
    }
}
