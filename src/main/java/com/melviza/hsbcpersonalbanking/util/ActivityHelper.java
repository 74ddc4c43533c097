package com.melviza.hsbcpersonalbanking.util;

import android.app.Activity;
import android.view.Window;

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
}
