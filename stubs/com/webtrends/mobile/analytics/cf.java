/*
 * Stand-in for the Webtrends analytics SDK's data collector: see WebtrendsApplication. Events are written to
 * the device log instead of being sent; before set-up an event is refused.
 */
package com.webtrends.mobile.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class cf {

    private static final String TAG = "Webtrends";
    private static final cf INSTANCE = new cf();

    private Context context;

    private cf() {
    }

    public static cf b() {
        return INSTANCE;
    }

    public static cf h() {
        return INSTANCE;
    }

    void start(Context pContext) {
        context = pContext.getApplicationContext();
    }

    public void b(String event, Map<String, String> data) throws e {
        if (context == null) {
            throw new e("Webtrends is not set up");
        }
        Log.i(TAG, event + " " + data);
    }

    public void c(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
