/*
 * Handles the SEService connection callback for a SIMConnection, reached through the ServiceThread
 * that created it. It keeps any service already stored on the owner, lists reader names when the
 * service is connected, and takes the address from the config or else the first reader name. It
 * then reports connection state, names and address to the owner's listener, or only logs a warning
 * when no listener is registered.
 */
package com.garvira.sdk.element.connection;

import android.text.TextUtils;

import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;

class ServiceCallback implements SEService.CallBack {
    private ServiceThread thread;

    ServiceCallback(ServiceThread thread) {
        this.thread = thread;
    }

    public void serviceConnected(SEService service) {
        String[] names = null;
        boolean isConnected = false;
        this.thread.owner.log.trace("SIM service connected");
        // The passed service is stored only when the owner has none yet.
        if (this.thread.owner.service == null && service != null) {
            this.thread.owner.service = service;
        }
        // names stays null when the service is missing or not connected, and becomes an empty
        // array when there are no readers.
        if (this.thread.owner.service != null && this.thread.owner.service.isConnected()) {
            Reader[] readers = this.thread.owner.service.getReaders();
            if (readers == null || readers.length == 0) {
                names = new String[0];
            } else {
                names = new String[readers.length];
                for (int i = 0; i < readers.length; i++) {
                    names[i] = readers[i].getName();
                }
            }
        }
        String currentAddress = this.thread.owner.config.getResponseData();
        if (TextUtils.isEmpty(currentAddress)) {
            // With no configured address and no reader names, the listener receives a null
            // address.
            if (names == null || names.length <= 0) {
                this.thread.owner.log.warn("Current address null");
                currentAddress = null;
            } else {
                this.thread.owner.log.debug("Current address " + names[0]);
                currentAddress = names[0];
            }
        }
        if (this.thread.owner.listener != null) {
            if (this.thread.owner.service != null) {
                isConnected = this.thread.owner.service.isConnected();
                this.thread.owner.log.debug("SEService isConnected: " + (isConnected ? "true" : "false"));
            }
            this.thread.owner.listener.onResult(isConnected, names, currentAddress);
            return;
        }
        this.thread.owner.log.warn("serviceListener not registered");
    }
}
