package com.velvatro.dotodo.essentials.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Manages location services
 */
public class GoogleApiLocationManager implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    private boolean DEBUG = true;

    private int smallestDisplacement = 10;

    LocationCallback locationCallback;

    private Context ctx;
    private Location lastKnownLocation;
    private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    /**
     * Screens between connectNow and disconnectNow: a screen that stops after the next one
     * started must not cut that one off.
     */
    private int startedScreens;
    /**
     * Single shared instance; getInstance creates it on first call and keeps the first Context
     * passed.
     */
    private static GoogleApiLocationManager instance;

    private GoogleApiLocationManager(Context ctx) {
        this.ctx = ctx;
        initGoogleApiClient();
    }

    /**
     * Logs a message at info level if DEBUG is true.
     *
     * @param message the message to be logged.
     */
    private void log(Object message) {
        if (DEBUG) {
            Log.i("LocationManager", message.toString());
        }
    }

    /**
     * Gets the GoogleApiLocationManager instance. Through it you can connect and disconnect its
     * GoogleApiClient, and get the last known location of the device.
     *
     * @param ctx The context of the application, in case it is the first time that you ask
     *            for this instance, you need supply it as it is needed to create the GoogleApiClient.
     * @return Returns the GoogleApiLocationManager instance.
     */
    public static GoogleApiLocationManager getInstance(Context ctx) {
        // Not synchronized, so two threads calling this at once could each build an instance.
        if (instance == null) {
            instance = new GoogleApiLocationManager(ctx);
        }

        return instance;
    }

    /**
     * Sets the location callback to be called every time that the location of the user changes.
     *
     * @param locationCallback The callback to be for side effects.
     */
    public void addLocationCallback(LocationCallback locationCallback) {
        // Only one callback is held; a second call replaces the first rather than adding to it.
        this.locationCallback = locationCallback;
    }

    /**
     * Initalizes the GoogleApiClient
     */
    private void initGoogleApiClient() {
        mGoogleApiClient =
                new GoogleApiClient.Builder(ctx)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
    }

    /**
     * Connect the GoogleApiLocationManager client immediately.
     */
    public void connectNow() {
        log("Connecting google api client");
        startedScreens++;
        mGoogleApiClient.connect();
    }

    /**
     * Disconnects the GoogleApiLocationManager client immediately.
     */
    public void disconnectNow() {
        log("Disconnecting google api client");
        if (--startedScreens == 0) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Removes all location listeners and disconnects the GoogleApiClient, unless another screen
     * is still started and uses them.
     */
    public void removeListenersAndDisconnect() {
        if (startedScreens > 0) {
            return;
        }
        // Updates are removed only while connected, since the fused API needs a connected client;
        // the callback is cleared either way.
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        locationCallback = null;
    }

    @Override
    public void onConnected(Bundle dataBundle) {
        // Build the location request and start location updates
        log("Google api client connected");
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // In metres.
        mLocationRequest.setSmallestDisplacement(smallestDisplacement);
        mLocationRequest.setInterval(5000L);
        mLocationRequest.setFastestInterval(3000L);
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);

        log("Initing location request with smallestDisplacement: " + smallestDisplacement);

        // May return null when the device has no cached fix yet; callers of getLastKnownLocation
        // must handle null.
        lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        //If location is null, Request location updates from google so that we get a location
        if (lastKnownLocation == null) {
            log("Location was NULL in onConnected()");
            // Updates were already requested above, so this repeats the same request with the same
            // listener.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        lastKnownLocation = location;

        // The callback is optional; the location is stored even when none is set.
        if (locationCallback != null) {
            locationCallback.handleLocationChanged(lastKnownLocation);
        }

        log("location_changed: " + lastKnownLocation.getLatitude() + ", " + lastKnownLocation.getLongitude());
    }

    @Override
    public void onConnectionSuspended(int i) {
        log("connectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        log("connectionFailed");
    }

    /**
     * Returns the last known location of the user.
     *
     * @return The last known Location of the user.
     */
    public Location getLastKnownLocation() {
        return lastKnownLocation;
    }

    public interface LocationCallback {
        void handleLocationChanged(Location lastKnownLocation);
    }
}
