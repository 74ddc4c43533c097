package com.lannelor.mobilewalletapp.utils;

/**
 * Refresh action with a shared, globally registered instance
 */
public abstract class Refreshable {
    
    static Refreshable instance;

    public static void setInstance(Refreshable item) {
        instance = item;
    }

    public static Refreshable getInstance() {
        return instance;
    }

    public abstract void refresh();
}
