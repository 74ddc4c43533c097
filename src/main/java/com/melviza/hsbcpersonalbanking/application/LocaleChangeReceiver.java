package com.melviza.hsbcpersonalbanking.application;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

/**
 * Keeps the app in the language that the user chose when the device's language changes.
 */
class LocaleChangeReceiver extends BroadcastReceiver {

    private static final org.slf4j.Logger LOG = new ClassLogger(LocaleChangeReceiver.class);

    final HSBCMain app;

    LocaleChangeReceiver(HSBCMain app) {
        this.app = app;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
            String locale = EntityLoader.getSavedLocale(app);
            LOG.debug("device locale changed, app locale:{}", locale);
            if (locale != null) {
                EntityLoader.setAppLocale(app, EntityLoader.parseLocale(locale));
            }
        }
    }
}
