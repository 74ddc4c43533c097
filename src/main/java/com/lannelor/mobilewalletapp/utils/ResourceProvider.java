/*
 * Process-wide slot for one ResourceProvider. getInstance returns null until setInstance is
 * called, and subclasses supply getEntry.
 */
package com.lannelor.mobilewalletapp.utils;

public abstract   class ResourceProvider {
    static ResourceProvider instance;
    
    public static void setInstance( ResourceProvider prov ){
        instance = prov;
    }
    
    public static ResourceProvider getInstance(){
        return instance;
    }
    
    public abstract DateValue getEntry();
}
