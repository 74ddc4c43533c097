/*
 * Receives progress messages on the handler's looper thread and passes the size they carry on to
 * the manager.
 */
package com.melviza.hsbcpersonalbanking.download2;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards download size update messages to the manager.
 */
class ProgressMessageHandler extends Handler{

    final ResourcePrepareManager owner;

    ProgressMessageHandler(ResourcePrepareManager mgr) {
        owner = mgr;
    }

    @Override
    public void handleMessage(Message msg) {
        // Only message code 1001 is acted on: the long 'size' from its data bundle goes to
        // updateProgress, and other codes are ignored.
        switch(msg.what){
            case 1001: {
                long size = msg.getData().getLong("size");
                owner.updateProgress(size);
                break;
            }
        }

    }


}
