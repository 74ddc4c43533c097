package com.melviza.hsbcpersonalbanking.util;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Watches the device's screen for a browser screen: its listener hears when the screen turns on or off; a
 * volatile session ends when the screen turns off.
 */
public class OrientationHelper {

    /**
     * A session that may not outlive the screen turning off.
     */
    public interface VolatileSessionListener {
        void onSessionTimeout();
    }

    private final Activity activity;

    private ScreenStateCallback screenListener;

    private VolatileSessionListener sessionListener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                if (screenListener != null) {
                    screenListener.onScreenOn();
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                if (screenListener != null) {
                    screenListener.onScreenOff();
                }
                if (sessionListener != null) {
                    sessionListener.onSessionTimeout();
                }
            }
        }
    };

    private boolean registered;

    public OrientationHelper(Activity activity) {
        this.activity = activity;
    }

    public void setListener(ScreenStateCallback listener) {
        this.screenListener = listener;
        register();
    }

    public void setListener(VolatileSessionListener listener) {
        this.sessionListener = listener;
        register();
    }

    private void register() {
        if (!registered) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            activity.registerReceiver(receiver, filter);
            registered = true;
        }
    }

    /**
     * Stops watching (the screen closes).
     */
    public void release() {
        if (registered) {
            activity.unregisterReceiver(receiver);
            registered = false;
        }
        screenListener = null;
        sessionListener = null;
    }
}
