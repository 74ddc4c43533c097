/*
 * Same as DelayedDirectPostThread, but it reaches the controller through ConfirmClickListener's
 * PictureTakenListener. run only posts the IndexedRunnable, so the real work happens on the
 * handler's thread.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.camera;

/**
 * Thread that posts an IndexedRunnable to the controller's handler.
 */
class DelayedPostThread extends Thread {
    final IndexedRunnable runnable;
    final ConfirmClickListener confirmListener;

    DelayedPostThread(ConfirmClickListener confirmListener, IndexedRunnable runnable) {
        super();
        this.confirmListener = confirmListener;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        confirmListener.pictureCallback.controller.handler.post(runnable);
    }
}
