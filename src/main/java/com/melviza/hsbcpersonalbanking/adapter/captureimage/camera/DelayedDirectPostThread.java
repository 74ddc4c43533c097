/*
 * Moves the handler post off the click thread. run only posts the IndexedRunnable to the
 * controller's handler, so sendCapturedResult runs on that handler's thread.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.camera;

/**
 * Thread that posts an IndexedRunnable to the controller's handler.
 */
class DelayedDirectPostThread extends Thread {
    final IndexedRunnable runnable;
    final ConfirmDirectClickListener confirmListener;

    DelayedDirectPostThread(ConfirmDirectClickListener confirmListener, IndexedRunnable runnable) {
        super();
        this.confirmListener = confirmListener;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        confirmListener.controller.handler.post(runnable);
    }
}
