package com.melviza.hsbcpersonalbanking.util;

import com.melviza.hsbcpersonalbanking.application.HSBCMain;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Sets up the app's connections: one cookie store for its HTTP calls, and strict pinning unless the
 * build allows plain SSL.
 */
public final class SetupUtil {

    private SetupUtil() {
    }

    public static void init(HSBCMain app) {
        if (CookieHandler.getDefault() == null) {
            CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ORIGINAL_SERVER));
        }
        app.setPinStrict(!app.isAllowSsl());
    }
}
