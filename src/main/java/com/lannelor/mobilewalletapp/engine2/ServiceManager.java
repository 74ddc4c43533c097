package com.lannelor.mobilewalletapp.engine2;

import android.content.Context;

import com.brivarex.nfc.log.LevelLogger;

public class ServiceManager {

    protected final static c.b.b_2 logger = new LevelLogger(ServiceManager.class);

    static PipEngine engine = null;

    public static Object lock = new Object();

    public void stopProgress() {
        logger.a("stopProgress ");
        if (engine != null) {
            engine.forceStopSession(false);
        }
    }

    public void startServiceManager(Context context) {
        try {
            engine = PipEngine.getInstance(context);
            engine.startEngine(context);
        } catch (Exception e) {
            logger.b("startServiceManager Error: " + e.getMessage(), e);
        }
    }
}
