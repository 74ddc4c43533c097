/*
 * Runs the given loader's refreshEntities once on a separate thread.
 */
package com.melviza.hsbcpersonalbanking.data;

class RefreshThread extends Thread {
    final EntityLoader loader;

    RefreshThread(EntityLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        this.loader.refreshEntities();
    }
}
