package com.melviza.hsbcpersonalbanking.util;

import android.content.res.Configuration;
import android.provider.Settings;

import com.melviza.hsbcpersonalbanking.application.HSBCMain;

/**
 * Sets the application's device facts: phone or tablet, and the device id.
 */
public final class InitUtil {

    private InitUtil() {
    }

    public static void init(HSBCMain app) {
        int size = app.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        app.setDeviceType(size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? "tablet" : "phone");
        app.setDeviceId(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
