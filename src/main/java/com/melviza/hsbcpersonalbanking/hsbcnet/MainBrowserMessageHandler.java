/*
 * Central message dispatcher for the main browser activity. Timer tasks, web clients and progress
 * listeners send integer codes here so that UI work runs on the handler's thread. Each code maps
 * to one activity action: 0 dismisses the email popup, 1 and 2 show and hide the progress dialog,
 * 21 shows the web view, and 5 records the logon result and the menu data. Codes with no case are
 * ignored.
 */
package com.melviza.hsbcpersonalbanking.hsbcnet;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melviza.hsbcpersonalbanking.util.ModuleLauncher;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;

class MainBrowserMessageHandler extends Handler {
    final HSBCNetMainBrowserActivity activity;
    
    MainBrowserMessageHandler(final HSBCNetMainBrowserActivity a) {
        activity = a;
    }
    
    @Override
    public void handleMessage(Message msg) {
        // If the handling thread has been interrupted, every code is skipped, but the base handler
        // is still called below.
        if (!Thread.currentThread().isInterrupted()) {
            switch (msg.what) {
                case 0:
                    activity.dismissEmailPopup();
                    break;
                case 1:
                    activity.showProgressDialog();
                    break;
                case 2:
                    activity.hideProgressDialog();
                    break;
                case 4:
                    Bundle bundle = msg.getData();
                    activity.showAlertMessage(bundle);
                    break;
                case 5:
                    activity.loggedOn = true;
                    // The menu is built only once, on the first logon message; later logon
                    // messages reuse the adapter.
                    if (activity.menuAdapter == null) {
                        activity.initMenu();
                    }
                    // The bundle is kept on the activity before it is processed, so other code can
                    // read the most recent logon data.
                    activity.savedBundle = msg.getData();
                    activity.handleBundleUpdate(activity.savedBundle);
                    // The menu counts as loaded only if the bundle update produced menu data; code
                    // 6 depends on this flag.
                    if (activity.menuData != null) {
                        activity.menuLoaded = true;
                    }
                    break;
                case 6:
                    // Toggle requests that arrive before the menu is loaded are dropped, not
                    // queued.
                    if (activity.menuLoaded) {
                        activity.toggleMenu();
                    }
                    break;
                case 21:
                    activity.showWebView();
                    break;
                case 37:
                    activity.showDialog(5);
                    break;
                case 7:
                    // Codes 7 and 8 are passed on to the flipper switch unchanged, so the activity
                    // decides which child each one means.
                    activity.switchFlipperView(activity.detailsFlipper, 7);
                    break;
                case 8:
                    activity.switchFlipperView(activity.detailsFlipper, 8);
                    break;
                case 16:
                    activity.toggleLanguage(msg.getData());
                    break;
                case 10:
                    HSBCNetMainBrowserActivity.LOG.debug("javascript not difine");
                    // Code 10 has three outcomes: on a logon page after logging on it toggles the
                    // menu; on a logon page before logging on it starts logon, finishes this
                    // activity and returns to login; anywhere else it goes back.
                    if (activity.isLogonFunction) {
                        if (activity.loggedOn) {
                            activity.toggleMenu();
                        } else {
                            ModuleLauncher.launchLogon(activity);
                            activity.finish();
                            activity.backToLogin();
                        }
                    } else {
                        activity.goBack();
                    }
                    break;
                case 11:
                    activity.currentWebView.loadUrl(BaseHook.buildFailCallbackJs());
                    break;
                case 26:
                    activity.handleCallbackDialog(msg.getData());
                    break;
                case 31:
                    Bundle parameter = msg.getData();
                    activity.expandMenuById(parameter);
                    break;
                case 17:
                    activity.setHeaderFromBundle(activity.currentWebView, msg.getData());
                    break;
                case 35:
                    activity.handleHookOn(msg.getData());
                    break;
                case 36:
                    activity.handleHookOff(msg.getData());
                    break;
                case 20:
                    activity.backToLogin();
                    break;
                case 18:
                    activity.hideMenuIfOpen();
                    break;
                default:
                    break;
            }
        }
        if (msg != null) {
            super.handleMessage(msg);
        }
    }
}
