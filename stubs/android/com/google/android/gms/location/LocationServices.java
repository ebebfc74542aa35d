// Stand-in for Google Play services: LocationServices, a fused location that hands on to the platform LocationManager's last known location.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi() {

        // No device: there are no updates to deliver.
        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        }

        // Works whether or not the client is connected; Play services throws IllegalStateException
        // before connect.
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager locationManager =
                    (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
            String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER,
                    LocationManager.PASSIVE_PROVIDER};
            for (String provider : providers) {
                try {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null) {
                        return location;
                    }
                } catch (SecurityException e) {
                    // No permission for this provider counts as no location.
                }
            }
            return null;
        }
    };
}
