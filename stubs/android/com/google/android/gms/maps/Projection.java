// Stand-in for Google Play services: the map's Projection, the visible box around the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public class Projection {

    private final CameraPosition cameraPosition;

    Projection(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    // 360 / 2^zoom degrees of longitude wide, half that of latitude high.
    public VisibleRegion getVisibleRegion() {
        LatLng target = cameraPosition.target;
        double halfLng = 180 / Math.pow(2, cameraPosition.zoom);
        double halfLat = halfLng / 2;
        return new VisibleRegion(new LatLngBounds(
                new LatLng(target.latitude - halfLat, target.longitude - halfLng),
                new LatLng(target.latitude + halfLat, target.longitude + halfLng)));
    }
}
