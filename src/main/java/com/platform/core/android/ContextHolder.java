package com.platform.core.android;

import android.content.Context;

/** Holds the application context for the secure-element libraries. */
public final class ContextHolder {

    private static Context context;

    private ContextHolder() {
    }

    public static void setContext(Context pContext) {
        context = pContext.getApplicationContext();
    }
}
