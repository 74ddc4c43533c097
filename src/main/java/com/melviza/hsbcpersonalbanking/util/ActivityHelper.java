package com.melviza.hsbcpersonalbanking.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window set-up shared by the app's screens.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * The screens draw their own header bar: no window title.
     */
    public static void initActivity(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * @return 0 on WiFi, 1 on a cellular network, -1 without a connection
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return -1;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 0 : 1;
    }

    /**
     * The post-logon screens' window: no screenshots of it unless the regional configuration allows screen capture.
     */
    public static void applySettings(Activity activity) {
        if (!RegionalConfigUtil.isScreenCaptureSupported(activity)) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
