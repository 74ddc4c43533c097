package com.app.core.util.version;

public class AppVersion {

    public static String getVersion() {

        return "6.1.1";
    }
}
