/*
 * Runnable submitted by SIMConnection.setResultListener; it only starts a ServiceThread and
 * returns, wrapping any failure in RuntimeException.
 */
package com.garvira.sdk.element.connection;

class ServiceStarter implements Runnable {
    private SIMConnection owner;

    ServiceStarter(SIMConnection owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            new ServiceThread(this.owner).start();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }
}
