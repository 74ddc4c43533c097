package com.melviza.hsbcpersonalbanking.data;

import com.melviza.hsbcpersonalbanking.application.HSBCMain;

import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The app's version, language and current entity, read for the application object.
 */
public class AppHelper {

    private final HSBCMain app;

    public AppHelper(HSBCMain app) {
        this.app = app;
    }

    /**
     * Brings the entity list up to date when the app comes back to the foreground.
     */
    public void update() {
        new EntityLoader(app).onForegrounded();
    }

    public static String getAppVersion(HSBCMain app) {
        return EntityLoader.getAppVersionName(app);
    }

    /**
     * @return the saved locale of the app, else the device's
     */
    public static String getLanguage(HSBCMain app) {
        String locale = EntityLoader.getSavedLocale(app);
        return locale != null ? locale : Locale.getDefault().toString();
    }

    /**
     * @return the language part of the saved locale, or null when none is saved
     */
    public static String getDisplayLanguage(HSBCMain app) {
        Locale locale = EntityLoader.parseLocale(EntityLoader.getSavedLocale(app));
        return locale != null ? locale.getLanguage() : null;
    }

    /**
     * @return the sign-on session of the current entity, or null
     */
    public static SsoResponse getCurrentSsoResponse(HSBCMain app, LinkedHashMap<String, SsoResponse> responses) {
        String entityId = EntityLoader.getEntityId(app);
        if (responses == null || entityId == null) {
            return null;
        }
        return responses.get(entityId);
    }
}
