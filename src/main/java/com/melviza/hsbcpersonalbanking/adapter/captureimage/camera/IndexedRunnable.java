/*
 * Carries one capture index to the handler thread. setIndex must be called before posting, because
 * run passes the stored index to sendCapturedResult, and an unset index is 0.
 */
package com.melviza.hsbcpersonalbanking.adapter.captureimage.camera;

/**
 * Runnable that executes sendCapturedResult with a specific index.
 */
class IndexedRunnable implements Runnable {
    private int index;
    final CaptureImageController controller;

    IndexedRunnable(CaptureImageController controller) {
        this.controller = controller;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public void run() {
        controller.sendCapturedResult(index);
    }
}
