/*
 * Static holder for one shared EmvManager and its config; getInstance and getConfig return null
 * until init runs with a non-null config.
 */
package com.d.a.d.session;

import android.content.Context;

public class EmvManagerHolder {

    private static EmvManager instance = null;
    private static ConnectionConfig config;

    public static EmvManager getInstance() {
        return instance;
    }

    /**
     * A null config leaves both fields as they were and returns the existing instance, possibly
     * null; each non-null call replaces both.
     */
    public static EmvManager init(Context context, ConnectionConfig connectionConfig) {
        if (connectionConfig != null) {
            config = connectionConfig;
            instance = new EmvManager(context, connectionConfig);
        }
        return instance;
    }

    public static ConnectionConfig getConfig(){
        return config;
    }

}
