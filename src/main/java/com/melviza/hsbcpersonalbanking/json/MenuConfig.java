package com.melviza.hsbcpersonalbanking.json;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the menu and link parts of the regional configuration (json objects whose values are arrays holding
 * one object).
 */
public final class MenuConfig {

    static final String SAAS_KEY = "SaaSMigration";

    private MenuConfig() {
    }

    /**
     * @return the links that replace these ones once the user's bank has moved to SaaS, or null
     */
    public static JSONObject getSaasObjByKey(JSONObject links) {
        if (links == null) {
            return null;
        }
        JSONArray saas = links.optJSONArray(SAAS_KEY);
        return saas == null ? null : saas.optJSONObject(0);
    }
}
