package com.lannelor.mobilewalletapp.service;

import org.simalliance.openmobileapi.SEService;

/**
 * The wallet's handle on the Open Mobile API service that reaches the SIM's secure element; Bootstrap
 * registers it, the host application shuts it down on exit.
 */
public class SeService {

    private static SeService instance;

    private final SEService service;

    public SeService(SEService service) {
        this.service = service;
    }

    public static SeService getInstance() {
        return instance;
    }

    public static void setInstance(SeService seService) {
        instance = seService;
    }

    public SEService getService() {
        return service;
    }

    public void shutdown() {
        if (service != null && service.isConnected()) {
            service.shutdown();
        }
    }
}
