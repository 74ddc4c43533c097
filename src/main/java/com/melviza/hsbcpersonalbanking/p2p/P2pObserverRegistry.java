/*
 * Holds one context and one observer in static fields. registerObserver only records them;
 * unregisterObserver detaches the observer through that context's ContentResolver and then clears
 * it, so a second call does nothing.
 */
package com.melviza.hsbcpersonalbanking.p2p;

import android.content.Context;

public class P2pObserverRegistry {

    private static Context context;
    private static P2pContentObserver observer;

    public static void unregisterObserver() {
        if (context != null && observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
            observer = null;
        }
    }

    public static void registerObserver(Context context, P2pContentObserver observer) {
        P2pObserverRegistry.context = context;
        P2pObserverRegistry.observer = observer;
    }


}
