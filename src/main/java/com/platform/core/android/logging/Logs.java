package com.platform.core.android.logging;

import org.slf4j.Logger;

/** The secure-element libraries' logging switch and logger source. */
public final class Logs {

    private static boolean enabled;
    private static LoggerCreator factory = new LoggerCreator();

    private Logs() {
    }

    public static void setEnabled(boolean pEnabled) {
        enabled = pEnabled;
    }

    static boolean isEnabled() {
        return enabled;
    }

    public static void setFactory(LoggerCreator creator) {
        factory = creator;
    }

    public static Logger getLogger(Class<?> owner) {
        return factory.create(owner);
    }
}
