package com.melviza.hsbcpersonalbanking.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melviza.hsbcpersonalbanking.json.ZipInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * String values kept in the app's private preferences.
 */
public class PrefsHelper {

    static final String PREFS_NAME = "HSBCPrefsHelper";

    private final SharedPreferences prefs;

    public PrefsHelper(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value, or "" when there is none
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    /**
     * Removes the saved zip checksums of the session and version that the zip map no longer holds.
     * A record key is "sessionId_webVersion_description_fileName"; the map is description to file name to zip.
     */
    public void clearUnmappedZipRecord(String sessionId, String webVersion,
            HashMap<String, HashMap<String, ZipInfo>> zipInfoMap) {
        String prefix = sessionId + "_" + webVersion + "_";
        Set<String> mapped = new HashSet<String>();
        if (zipInfoMap != null) {
            for (Map.Entry<String, HashMap<String, ZipInfo>> description : zipInfoMap.entrySet()) {
                if (description.getValue() != null) {
                    for (String fileName : description.getValue().keySet()) {
                        mapped.add(prefix + description.getKey() + "_" + fileName);
                    }
                }
            }
        }
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : prefs.getAll().keySet()) {
            if (key.startsWith(prefix) && !mapped.contains(key)) {
                editor.remove(key);
            }
        }
        editor.commit();
    }
}
