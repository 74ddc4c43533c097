/*
 * Keeps string values in a private SharedPreferences file chosen per entity. Every read and write
 * goes through the one preferences field, which the constructor sets and setPreferences can
 * replace. Writes use commit, so they finish before returning and report success.
 */
package com.melviza.hsbcpersonalbanking.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.melviza.hsbcpersonalbanking.data.EntityLoader;

public class PreferenceValueStore {

    private final static org.slf4j.Logger logger = c.b.LoggerFactory
            .getLogger(PreferenceValueStore.class);

    SharedPreferences preferences;

    public PreferenceValueStore(Context context) {


        // The file name adds the entity id, so each entity gets its own separate store;
        // MODE_PRIVATE limits access to this app.
        this.preferences = context.getSharedPreferences("SOTPValueStore_" + EntityLoader.getEntityId(context), Context.MODE_PRIVATE);
    }

    /**
     * @return the logger
     */
    public static org.slf4j.Logger getLogger() {
        return logger;
    }

    public void setPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean isGuidStored() {
        return containsKey("encryptedGUID");
    }

    public boolean containsKey(String key) {
        return getPreferences().contains(key);
    }

    public boolean storeValue(String key, String value) {
        // commit writes synchronously and returns false if the write fails.
        return getPreferences().edit().putString(key, value).commit();
    }

    /**
     * Checks the same key as isGuidStored, so both always agree.
     */
    public boolean isGuidPresent() {
        return containsKey("encryptedGUID");
    }


    public boolean removeValue(String key) {
        return getPreferences().edit().remove(key).commit();
    }

    public String getValue(String key) {
        // Returns "" for a missing key, so containsKey is needed to tell absence from a stored
        // empty string.
        return preferences.getString(key, "");
    }

    public boolean isSvDvStored() {
        // True only when both keys exist.
        return containsKey("SV")
                && containsKey("DV");
    }

    public boolean clearAll() {
        return getPreferences().edit().clear().commit();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
