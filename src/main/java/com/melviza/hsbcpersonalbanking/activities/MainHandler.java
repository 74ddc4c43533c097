package com.melviza.hsbcpersonalbanking.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melviza.hsbcpersonalbanking.util.StringUtils;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;

/**
 * The main browser's messages, from its pages' hooks (Hook.sendMsg/sendMsgObj/sendStringMsg) and its timers.
 */
class MainHandler extends Handler {

    static final int MSG_DISMISS_ALERT = 0;

    final MainBrowserActivity activity;

    MainHandler(MainBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
        case MSG_DISMISS_ALERT:
            activity.dismissAlertPopup();
            break;
        case 1:
            activity.showProgressDialog();
            break;
        case 2:
            activity.hideProgressDialog();
            break;
        case 3:
            activity.openMainBrowserInApp(data);
            break;
        case 5:
            activity.loggedIn = true;
            if (activity.menuAdapter == null) {
                activity.initMenu();
            }
            activity.updateMenuFromBundle(data);
            break;
        case 6:
            activity.toggleMenu();
            break;
        case 7:
        case 8:
            activity.switchWebView();
            break;
        case 9:
            activity.updateMenuBanner(data);
            break;
        case 10:
            activity.goBack();
            break;
        case 11:
            activity.currentWebView.loadUrl(BaseHook.buildFailCallbackJs());
            break;
        case 15:
            activity.showNewMessageNotify(data);
            break;
        case 16:
            activity.handleToggleLanguage(data);
            break;
        case 17:
            activity.loadBundleUrl(activity.currentWebView, data);
            break;
        case 18:
            activity.closeMenuIfOpen();
            break;
        case 19:
            activity.handleLogonResult(data);
            break;
        case 20:
            activity.finish();
            activity.playLeftRightTransition();
            break;
        case 21:
            activity.showWebView();
            break;
        case 25:
        case 26:
            runCallback(data, "");
            break;
        case 35:
            runCallback(data, BaseHook.buildStatus("0000"));
            break;
        case 39:
            activity.handleUpdateLogonInfo(data);
            break;
        default:
            super.handleMessage(msg);
            break;
        }
    }

    private void runCallback(Bundle data, String result) {
        String callbackjs = data == null ? null : data.getString("callbackjs");
        if (!StringUtils.isEmpty(callbackjs)) {
            activity.currentWebView.loadUrl(BaseHook.buildCallbackJs(callbackjs, result));
        }
    }
}
