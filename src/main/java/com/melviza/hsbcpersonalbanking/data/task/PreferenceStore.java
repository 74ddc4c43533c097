package com.melviza.hsbcpersonalbanking.data.task;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences that hold an entity's downloaded configurations. Their names start with "configuration",
 * so that an app upgrade removes them (HSBCMain).
 */
final class PreferenceStore {

    static final String PREFIX = "configuration";

    private PreferenceStore() {
    }

    static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(PREFIX + name, Context.MODE_PRIVATE);
    }
}
