/*
 * Stand-in for Google Maps v1 (com.google.android.maps, not served by any registry): the user's position
 * from Android's LocationManager (GPS or network provider); runs the queued tasks at the first fix.
 */
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class MyLocationOverlay extends Overlay implements LocationListener {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private final LocationManager locationManager;
    private final List<Runnable> firstFixTasks = new ArrayList<Runnable>();
    private boolean enabled;
    private GeoPoint myLocation;

    public MyLocationOverlay(Context context, MapView mapView) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Listens to the enabled location providers; false when none is on.
     */
    public synchronized boolean enableMyLocation() {
        enabled = false;
        for (String provider : PROVIDERS) {
            try {
                if (locationManager != null && locationManager.isProviderEnabled(provider)) {
                    locationManager.requestLocationUpdates(provider, 1000L, 0f, this, Looper.getMainLooper());
                    enabled = true;
                    Location last = locationManager.getLastKnownLocation(provider);
                    if (last != null && myLocation == null) {
                        onLocationChanged(last);
                    }
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // provider not usable
            }
        }
        return enabled;
    }

    public synchronized void disableMyLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        enabled = false;
    }

    public synchronized boolean isMyLocationEnabled() {
        return enabled;
    }

    public synchronized GeoPoint getMyLocation() {
        return myLocation;
    }

    /**
     * Runs the task now when there is a fix (true), else at the first fix (false).
     */
    public boolean runOnFirstFix(Runnable task) {
        synchronized (this) {
            if (myLocation == null) {
                firstFixTasks.add(task);
                return false;
            }
        }
        task.run();
        return true;
    }

    @Override
    public void onLocationChanged(Location location) {
        List<Runnable> tasks;
        synchronized (this) {
            myLocation = new GeoPoint((int) (location.getLatitude() * 1E6), (int) (location.getLongitude() * 1E6));
            tasks = new ArrayList<Runnable>(firstFixTasks);
            firstFixTasks.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
