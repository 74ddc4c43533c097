/*
 * Keeps one process-wide secure element service and one Open Mobile API helper in static fields,
 * and every access is synchronized on the class. getSecureElement builds the helper first. Then
 * createService returns the cached service, or a new SePaymentManager over that helper. release
 * closes the service and clears both, so the next call rebuilds them.
 */
package com.brivarex.nfc.se;

import android.content.Context;
import android.os.Looper;

import org.slf4j.Logger;
import com.brivarex.nfc.log.LevelLogger;
import com.brivarex.nfc.se.omapi.OMApiHelper;
import com.brivarex.nfc.se.omapi.OMApiHelperImpl;

/**
 * A class to create a SecureElementLifecycle instance.
 */
public class SecureElementManager {
    private static final Logger logger = new LevelLogger(SecureElementManager.class);
    /**
     * Cached service; createService returns it unchanged while it is non-null.
     */
    protected static SecureElementLifecycle service = null;
    protected static OMApiHelper openMobileApi = null;

    protected static synchronized SecureElementLifecycle createService(Context context) {
        SecureElementLifecycle secureElementService;
        if (service == null) {
            secureElementService = new SePaymentManager(openMobileApi);
        } else {
            secureElementService = service;
        }
        return secureElementService;
    }

    /**
     * Both known types take the same path, so the type matters only when the helper is first
     * created. For example, a first call with SIM_SE builds the helper from "SIM_SE", and a later
     * EMBEDDED_SE call reuses that helper until release.
     */
    public static synchronized SecureElementLifecycle getSecureElement(Context context, SecureElementType secureElementType) {
        // Calls from the main looper's thread are refused before any state is created.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("In the Main (UI) Thread, this method must be called from a background thread");
        }
        getOpenMobileApi(context, secureElementType);
        SecureElementLifecycle secureElementLifecycle;
        if (SecureElementType.EMBEDDED_SE == secureElementType) {
            service = createService(context);
            secureElementLifecycle = service;
        } else if (SecureElementType.SIM_SE == secureElementType) {
            service = createService(context);
            secureElementLifecycle = service;
        } else {
            throw new IllegalStateException("Form Factor is un-defined: " + secureElementType.name());
        }
        return secureElementLifecycle;
    }

    public static synchronized void release() {
        if (service != null) {
            service.close();
            service = null;
        }
        openMobileApi = null;
    }

    public static synchronized OMApiHelper getOpenMobileApi(Context context, SecureElementType secureElementType) {
        if (openMobileApi == null) {
            logger.debug("instantiate Open Mobile API for form factor {} ...", secureElementType.name());
            openMobileApi = new OMApiHelperImpl(context, secureElementType.name());
        } else {
            logger.debug("Open Mobile API already instantiated, skipping...");
        }
        return openMobileApi;
    }
}
