/*
 * Builds the SEService on its own thread from the owner's context and a ServiceCallback, and
 * stores it on the owner.
 */
package com.garvira.sdk.element.connection;

import org.simalliance.openmobileapi.SEService;

class ServiceThread extends Thread {
    final SIMConnection owner;
    private SEService.CallBack callback;

    public ServiceThread(SIMConnection owner) {
        this.callback = new ServiceCallback(this);
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.service = new SEService(this.owner.context, this.callback);
    }
}
