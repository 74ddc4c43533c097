/*
 * Routes SSL pinning failures to SslErrorReceiver through the app-local LocalBroadcastManager. The
 * static manager field doubles as the registered flag: register sets it and unregister clears it.
 * broadcastSslException registers first, with the application context, whenever the field is null.
 * All registrations share one receiver instance.
 */
package com.melviza.hsbcpersonalbanking.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class SslPinningBroadcaster {
    static LocalBroadcastManager localBroadcastManager = null;
    private static SslErrorReceiver sslErrorReceiver = new SslErrorReceiver();

    public static void registerSslReceiver(Context context) {
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        IntentFilter sslIntentFilter = new IntentFilter();
        sslIntentFilter.addAction("SSL pining Exception Broadcast");
        localBroadcastManager.registerReceiver(sslErrorReceiver, sslIntentFilter);
    }

    public static void unregisterSslReceiver(Context context) {
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(sslErrorReceiver);
            // Clearing the field lets the next broadcast register the receiver again.
            localBroadcastManager = null;
        }
    }

    public static void broadcastSslException(Context context) {
        if (localBroadcastManager == null) {
            // nothing registers the receiver beforehand: the first pinning failure does
            registerSslReceiver(context.getApplicationContext());
        }
        Intent intent = new Intent("SSL pining Exception Broadcast");
        // LocalBroadcastManager delivers the broadcast later on the main thread, so the receiver
        // runs after this method returns.
        localBroadcastManager.sendBroadcast(intent);
    }

}
