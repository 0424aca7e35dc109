/*
 * A per-application singleton holding one current location. It comes either from LocationManager,
 * through requestLocation and the single updates it registers, or from setLocation for a point the
 * user picked. Every path ends in onLocationChanged, which overwrites lastLocation and sets
 * hasLocation, so readers see the latest arrival, not necessarily the most accurate one.
 */
package com.kb.android.toolkit.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The app's last known location (a fix from Android's LocationManager or a user's pick).
 */
public class LocationManagerHelper implements LocationListener {

    private static LocationManagerHelper instance;

    public boolean hasLocation;
    public Location lastLocation;
    private final Context context;

    private LocationManagerHelper(Context context) {
        this.context = context;
    }

    /** One helper per application. */
    public static synchronized LocationManagerHelper getInstance(Context context) {
        Context app = context.getApplicationContext();
        // Keyed on the application context, so a call from any activity returns the same helper; a
        // new one is made only if the application context differs.
        if (instance == null || instance.context != app) {
            instance = new LocationManagerHelper(app);
        }
        return instance;
    }

    /**
     * Takes the newest last known fix of the enabled providers and asks each for one update.
     * Without the location permission nothing happens.
     */
    @SuppressLint("MissingPermission")
    public void requestLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers; with none enabled, nothing changes.
            for (String provider : manager.getProviders(true)) {
                Location known = manager.getLastKnownLocation(provider);
                // A cached fix replaces the stored one only when newer: a fix timed 1000 loses to
                // a stored one timed 2000. The single update that arrives later still overwrites
                // whatever its age.
                if (known != null && (lastLocation == null || known.getTime() > lastLocation.getTime())) {
                    onLocationChanged(known);
                }
                manager.requestSingleUpdate(provider, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            // permission not granted
        }
    }

    /** Stores a location; manual marks a user's pick (its provider is "manual"). */
    public void setLocation(double latitude, double longitude, boolean manual) {
        Location location = new Location(manual ? "manual" : LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Stamped with the current time, so a manual pick counts as newer than any earlier cached
        // fix in requestLocation's comparison.
        location.setTime(System.currentTimeMillis());
        onLocationChanged(location);
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;
        hasLocation = true;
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
