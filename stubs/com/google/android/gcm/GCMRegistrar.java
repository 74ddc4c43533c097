/*
 * Stand-in for Google's GCM client helper (gcm.jar), which no registry serves: a push sign-up service, so a
 * plain stand-in. Nothing registers the device here, so it has no registration id.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private GCMRegistrar() {
    }

    public static String getRegistrationId(Context context) {
        return "";
    }
}
