/*
 * Receives a Map; NO_REF (-1) matches ActivityCallback.NO_REF.
 */
package com.melviza.hsbcpersonalbanking.callback;

import java.util.Map;

public interface MapCallback {
    
    public static final int NO_REF = -1;
    
    void handleMap(Map map);
    
}
