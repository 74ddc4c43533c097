package com.melviza.hsbcpersonalbanking.notification.push;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;
import com.melviza.hsbcpersonalbanking.application.HSBCMain;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

/**
 * Push notifications: keeps the device's push registration id.
 */
public final class PushManager {

    private static final org.slf4j.Logger LOG = new ClassLogger(PushManager.class);

    static final String REG_ID_KEY = "push_registration_id";

    private PushManager() {
    }

    /**
     * Reads the device's push registration and keeps it in the app's preferences.
     */
    public static void init(HSBCMain app) {
        String regId = GCMRegistrar.getRegistrationId(app);
        SharedPreferences prefs = app.getSharedPreferences("HSBCHybridSharedPrefs", Context.MODE_PRIVATE);
        if (regId == null || regId.length() == 0) {
            LOG.debug("device not registered for push");
            prefs.edit().remove(REG_ID_KEY).commit();
        } else {
            prefs.edit().putString(REG_ID_KEY, regId).commit();
        }
    }
}
