package br.ralvaro.simet.client.android.geo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import br.ralvaro.simet.client.android.ui.testRunner.TestRunnerActivity;

/**
 * Keeps the device's latest location for a test run through the platform LocationManager (GPS and
 * network providers). Without the location permission, init() asks for it with
 * TestRunnerActivity.MY_PERMISSIONS_REQUEST_LOCATION; the activity calls getLastLocations() once
 * it is granted.
 */
public class GPSHandler implements LocationListener {

    private final Activity activity;
    private final LocationManager locationManager;
    /**
     * Null until some provider reports a fix; init() clears it for each run.
     */
    private Location currentLocation;
    /**
     * Guards requestLocationUpdates so a second getLastLocations() call does not register this
     * listener again.
     */
    private boolean listening = false;

    public GPSHandler(Activity activity) {
        this.activity = activity;
        this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts following the location, or asks for the permission first.
     */
    public void init() {
        // Clears the last run's location so an old fix is not reported for this test.
        currentLocation = null;
        if (!hasPermission()) {
            ActivityCompat.requestPermissions(activity,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION},
                    TestRunnerActivity.MY_PERMISSIONS_REQUEST_LOCATION);
            // Returns with no location. Nothing starts until the activity calls getLastLocations()
            // after the grant.
            return;
        }
        getLastLocations();
    }

    /**
     * Takes the newest last-known fix of the enabled providers and starts the updates.
     */
    @SuppressLint("MissingPermission")
    public void getLastLocations() {
        // The permission is checked again because the activity calls this directly after the
        // permission result.
        if (locationManager == null || !hasPermission()) {
            return;
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (!locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                // getLastKnownLocation may return null, which onLocationChanged ignores.
                onLocationChanged(locationManager.getLastKnownLocation(provider));
                if (!listening) {
                    // Updates arrive on the main looper, so currentLocation is only written on the
                    // main thread.
                    locationManager.requestLocationUpdates(provider, LocationUtils.UPDATE_INTERVAL_IN_MILLISECONDS,
                            LocationUtils.MIN_DISTANCE_CHANGE_FOR_UPDATES, this, Looper.getMainLooper());
                }
            } catch (RuntimeException e) {
                // A failure in one provider is logged, and the other provider is still tried.
                Log.w("SimetMobile", "Location provider " + provider + " unavailable: " + e.getMessage());
            }
        }
        // Set after the loop so both providers register in the first pass. It is set even when
        // neither provider was enabled, so later calls only refresh the last-known fixes.
        listening = true;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    /**
     * Stops the updates; the last location stays readable.
     */
    public void end() {
        if (locationManager != null && listening) {
            // removeUpdates detaches this listener from every provider it was registered with.
            locationManager.removeUpdates(this);
        }
        listening = false;
    }

    private boolean hasPermission() {
        // Either permission passes here. A provider that the granted permission does not cover
        // throws, and getLastLocations catches that.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Fixes are compared by getTime(). On a tie the later report replaces the earlier one.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Keeps the newer fix when two providers report.
        if (location != null && (currentLocation == null || location.getTime() >= currentLocation.getTime())) {
            currentLocation = location;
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
