/*
 * Keeps the latest device location from the GPS and network providers for callers that read
 * latitude and longitude. startUsingGPS registers this listener on the main looper for each
 * enabled provider and seeds the location from a last-known fix; onLocationChanged then replaces
 * it with each update. Callers must call stopUsingGPS to unregister, and a read before any fix
 * returns 0.0 for both coordinates.
 */
package com.alroro.upclspotbilling.mLocation;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

public class GPSTracker implements LocationListener {
    /**
     * Passed as minTime and minDistance: 10 * 1000 = 10000 ms and 10 metres between updates.
     */
    private static final long MIN_TIME = 10 * 1000;
    private static final float MIN_DISTANCE = 10;

    private final Context context;
    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @SuppressLint("MissingPermission")
    public void startUsingGPS() {
        if (locationManager == null) return;
        try {
            // GPS is tried first, so when both providers hold a last-known fix the GPS one is
            // kept, since the null check below lets in only the first fix found.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (!locationManager.isProviderEnabled(provider)) continue;
                locationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && location == null) location = last;
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // A refused permission or unknown provider drops any seeded fix, so the getters fall
            // back to 0.0.
            location = null;
        }
    }

    public void stopUsingGPS() {
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    public boolean canGetLocation() {
        // True when either provider is switched on; it does not mean a fix has arrived yet.
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public double getLatitude() {
        return location != null ? location.getLatitude() : 0.0;
    }

    public double getLongitude() {
        return location != null ? location.getLongitude() : 0.0;
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("GPS is not enabled. Do you want to go to settings menu?")
                .setPositiveButton("Settings", (dialog, which) ->
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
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
