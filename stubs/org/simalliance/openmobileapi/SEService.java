/*
 * Stand-in for the SIM Alliance Open Mobile API (org.simalliance.openmobileapi), which no registry serves.
 * The secure elements are a device's: this service connects at once, calls back on the main thread, and offers
 * a SIM reader and an embedded-SE reader. A channel keeps the applet (AID) it was opened on and hands each command
 * APDU with that AID to the card in its reader (Reader.insert); an empty reader answers status word 9000.
 */
package org.simalliance.openmobileapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SEService {

    public interface CallBack {
        void serviceConnected(SEService service);
    }

    private final Reader[] readers = {new Reader("SIM1"), new Reader("eSE1")};
    private boolean connected;

    public SEService(Context context, final CallBack callBack) {
        connected = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected && callBack != null) {
                    callBack.serviceConnected(SEService.this);
                }
            }
        });
    }

    public Reader[] getReaders() {
        return readers.clone();
    }

    public boolean isConnected() {
        return connected;
    }

    public void shutdown() {
        connected = false;
    }
}
