package com.melviza.hsbcpersonalbanking.util.hook;

import android.content.Context;
import android.webkit.WebView;

import com.melviza.hsbcpersonalbanking.hook.Hook;
import com.melviza.hsbcpersonalbanking.util.hookaction.BaseHook;

/**
 * The page names (callbackjs) its function that hears when the slide-in menu opens or closes; the browser screen
 * calls it with the menu's state and the app's name.
 */
public class MenuStateHook extends BaseHook {

    private static String menuStateCallback;

    @Override
    public void execute(Context context, WebView webView, Hook hook) {
        String callbackjs = getParams() == null ? null : getParams().get("callbackjs");
        if (callbackjs == null || callbackjs.length() == 0) {
            handleError(webView);
            return;
        }
        menuStateCallback = callbackjs;
    }

    /**
     * @return the page's menu-state function, or null
     */
    public static String getMenuStateCallback() {
        return menuStateCallback;
    }

    /**
     * Forgets the page's function (on logoff, and once the page no longer waits for the menu).
     */
    public static void reset() {
        menuStateCallback = null;
    }
}
