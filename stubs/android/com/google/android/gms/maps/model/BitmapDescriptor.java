// Stand-in for Google Play services: BitmapDescriptor, a marker icon given by its resource id.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
