// Stand-in for Google Play services: the map's UiSettings (no controls are drawn).
package com.google.android.gms.maps;

public class UiSettings {

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }
}
