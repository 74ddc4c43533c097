package com.melviza.hsbcpersonalbanking.data.config;

import android.content.Context;

/**
 * The copy of an entity's regional configuration (json) that the configuration download keeps
 * (data.task.ConfigDownloadTask: preferences "configuration" + entity, key "regionalConfig").
 */
public final class RegionalConfigStore {

    static final String PREFS_PREFIX = "configuration";

    static final String CONFIG_KEY = "regionalConfig";

    private RegionalConfigStore() {
    }

    /**
     * @return the kept configuration of the entity, empty when there is none
     */
    public static StringBuffer load(Context context, String entityId) {
        String copy = context.getSharedPreferences(PREFS_PREFIX + entityId, Context.MODE_PRIVATE)
                .getString(CONFIG_KEY, null);
        return new StringBuffer(copy == null ? "" : copy);
    }
}
