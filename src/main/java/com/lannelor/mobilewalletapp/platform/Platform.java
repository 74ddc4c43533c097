/*
 * Process-wide holder for one Platform, whose newController builds Controller objects; getInstance
 * returns null until setInstance is called.
 */
package com.lannelor.mobilewalletapp.platform;

public abstract class Platform {

    private static Platform instance;

    public static void setInstance(Platform platform) {
        instance = platform;
    }

    public static Platform getInstance() {
        return instance;
    }

    public abstract Controller newController();
}
