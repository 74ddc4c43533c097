package com.melviza.hsbcpersonalbanking.util;

import android.view.Window;

import com.melviza.hsbcpersonalbanking.activities.HSBCActivity;

/**
 * Window set-up shared by the app's screens.
 */
public final class ActivityHelper {

    private ActivityHelper() {
    }

    /**
     * The screens draw their own header bar: no window title.
     */
    public static void initActivity(HSBCActivity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
