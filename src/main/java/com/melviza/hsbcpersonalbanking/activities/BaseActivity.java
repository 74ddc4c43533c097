package com.melviza.hsbcpersonalbanking.activities;

import android.app.Activity;

/**
 * A screen that the application object keeps track of: it is told when the app goes to the background and
 * comes back, it is finished when the app cleans up its screens, and it reports its state
 * (HSBCActivity.STATE_*).
 */
public class BaseActivity extends Activity {

    /**
     * Called when the whole app goes to the background.
     */
    public void onAppBackground() {
    }

    /**
     * Called when the app comes back to the foreground.
     */
    public void onAppForeground() {
    }

    /**
     * Closes the screen.
     */
    public void cleanUp() {
        finish();
    }

    /**
     * @return the screen's state; a plain screen reports stopped (0)
     */
    public int getStatus() {
        return 0;
    }
}
