// Stand-in for Google Play services: Status of a failed call (only printed by the app).
package com.google.android.gms.common.api;

public class Status {

    @Override
    public String toString() {
        return "Status{}";
    }
}
