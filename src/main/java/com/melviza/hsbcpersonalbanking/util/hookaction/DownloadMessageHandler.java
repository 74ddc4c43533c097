/*
 * Forwards messages from the download task to its DownloadFileHook. Message 1005 becomes a P005
 * failure callback, and every other message is ignored.
 */
package com.melviza.hsbcpersonalbanking.util.hookaction;

import android.os.Handler;
import android.os.Message;

class DownloadMessageHandler extends Handler {
    final DownloadFileHook owner;

    DownloadMessageHandler(DownloadFileHook downloadFileHook) {
        this.owner = downloadFileHook;
    }

    @Override
    public void handleMessage(Message message) {
        switch(message.what) {
            case 1005:
                owner.onDownloadFailure("P005");
                return;
            default:
            break;
        }
    }


}
