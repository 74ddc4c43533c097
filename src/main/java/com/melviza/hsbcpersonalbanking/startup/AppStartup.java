package com.melviza.hsbcpersonalbanking.startup;

import android.content.Context;

import com.melviza.hsbcpersonalbanking.logging.ClassLogger;

import java.io.File;

/**
 * Where the app keeps the web resources that it downloads for its modules.
 */
public final class AppStartup {

    private static final c.b.b_2 LOG = new ClassLogger(AppStartup.class);

    static final String WEB_RESOURCES_DIR = "webresources";

    private AppStartup() {
    }

    /**
     * Makes the folder of the web resources at start-up.
     */
    public static void initialize(Context context) {
        File dir = getWebResourcesDir(context);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            LOG.b("cannot make " + dir);
        }
    }

    static File getWebResourcesDir(Context context) {
        return new File(context.getFilesDir(), WEB_RESOURCES_DIR);
    }
}
