/*
 * Turns each content change notification into a MSG_CHANGE message for the handler it was built
 * with; passing that handler to super makes onChange run on the handler's thread.
 */
package com.melviza.hsbcpersonalbanking.p2p;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

public class P2pContentObserver extends ContentObserver {

    private Handler handler;
    private Context context;

    public P2pContentObserver(Handler handler) {
        super(handler);
        this.handler = handler;
    }

    public P2pContentObserver(Handler handler, Context context) {
        super(handler);
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        handler.obtainMessage(P2pConstants.MSG_CHANGE).sendToTarget();
    }

}
