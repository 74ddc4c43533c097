package com.melviza.hsbcpersonalbanking.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Values that pages keep for the app's session, per entity (VolatileGetter/StoreData, customer type, the
 * post-logon menu's state): kept in memory only, gone when the process ends or on reset.
 */
public final class AnalyticsUtil {

    private static final Map<String, Map<String, String>> VALUES = new HashMap<String, Map<String, String>>();

    private AnalyticsUtil() {
    }

    /**
     * @return the entity's value of the key, or null
     */
    public static synchronized String getValue(String entity, String key) {
        Map<String, String> values = VALUES.get(entity);
        return values == null ? null : values.get(key);
    }

    /**
     * Keeps the entity's value of the key.
     */
    public static synchronized void putValue(String key, String value, String entity) {
        Map<String, String> values = VALUES.get(entity);
        if (values == null) {
            values = new HashMap<String, String>();
            VALUES.put(entity, values);
        }
        values.put(key, value);
    }

    /**
     * Forgets every value.
     */
    public static synchronized void reset() {
        VALUES.clear();
    }
}
