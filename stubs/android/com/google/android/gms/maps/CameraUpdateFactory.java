// Stand-in for Google Play services: CameraUpdateFactory, camera updates to a point or to fit bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdateFactory {

    private static final float MAX_ZOOM = 21;

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }

    // The padding is ignored. The zoom is the largest whole level whose visible box (see
    // Projection) still holds the bounds.
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        double scale = Math.min(360 / lngSpan, 180 / latSpan);
        float zoom = (float) Math.min(MAX_ZOOM, Math.floor(Math.log(scale) / Math.log(2)));
        return new CameraUpdate(bounds.getCenter(), zoom);
    }
}
