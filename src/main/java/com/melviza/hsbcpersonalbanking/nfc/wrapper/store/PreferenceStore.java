/*
 * Reads, writes and deletes single string values in named private SharedPreferences files. All
 * three methods synchronize on the class, so calls from different threads run one at a time.
 * Removal first reads the key and skips keys that hold no value.
 */
package com.melviza.hsbcpersonalbanking.nfc.wrapper.store;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import org.slf4j.Logger;
import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

public class PreferenceStore {

    protected static final Logger log = new ClassLogger(PreferenceStore.class);

    public static synchronized String readPreference(Context context, String storeName, String key) {

        SharedPreferences sharedPreferences = null;

        String attriuteValue = null;

        sharedPreferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);

        if (sharedPreferences != null) {
            log.error("Restoring " + key);

            attriuteValue = sharedPreferences.getString(key, "");

            // The default for a missing key has zero length, so a missing key and a stored
            // zero-length value both return null and cannot be told apart.
            if (attriuteValue == null || attriuteValue.length() <= 0) {
                attriuteValue = null;
                log.error("record item not found for: " + key);
            }
            else {
                log.debug("attriuteValue: " + attriuteValue);
            }
        }
        else {
            log.error("shared preferences not found: " + storeName);
        }

        return attriuteValue;

    }

    public static synchronized void writePreference(Context context, String storeName, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        log.debug("Saving " + key + ": " + value);
        Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns only after the save, unlike apply.
        editor.commit();
    }

    public static synchronized void removePreference(Context context, String storeName, String key) {
        // Keys that read back as null are left alone, so no edit is committed for them.
        if (readPreference(context, storeName, key) != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
            log.debug("Deleting " + key);
            Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.commit();
        }
    }

}
