/*
 * Stand-in for Google Maps v1 (com.google.android.maps, not served by any registry): the activity that hosts
 * a MapView is Android's own Activity.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

    protected abstract boolean isRouteDisplayed();
}
