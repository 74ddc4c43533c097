/*
 * Static entry point to the shared PipEngine. startServiceManager gets the singleton and starts
 * its counter-reset pass; stopProgress asks it to stop without admin rights, which only blocks the
 * next submission.
 */
package com.lannelor.mobilewalletapp.engine2;

import android.content.Context;

import com.brivarex.nfc.log.LevelLogger;

public class ServiceManager {

    protected final static org.slf4j.Logger logger = new LevelLogger(ServiceManager.class);

    /**
     * Static, so every ServiceManager object starts and stops the same engine.
     */
    static PipEngine engine = null;

    public static Object lock = new Object();

    public void stopProgress() {
        logger.debug("stopProgress ");
        if (engine != null) {
            engine.forceStopSession(false);
        }
    }

    public void startServiceManager(Context context) {
        try {
            engine = PipEngine.getInstance(context);
            engine.startEngine(context);
        } catch (Exception e) {
            logger.error("startServiceManager Error: " + e.getMessage(), e);
        }
    }
}
