/*
 * Process-wide slot for one ListProvider. getInstance returns null until setInstance is called,
 * and subclasses supply getItems.
 */
package com.lannelor.mobilewalletapp.utils;

import java.util.List;

public abstract   class ListProvider {
    static ListProvider instance;
    
    public static void setInstance( ListProvider prov ){
        instance = prov;
    }
    
    public static ListProvider getInstance(){
        return instance;
    }
    
    public abstract List getItems();
}
