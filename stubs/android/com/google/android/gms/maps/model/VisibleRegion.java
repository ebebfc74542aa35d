// Stand-in for Google Play services: VisibleRegion, the box of the map on screen.
package com.google.android.gms.maps.model;

public class VisibleRegion {

    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
