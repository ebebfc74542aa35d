/*
 * Orders packs by the straight-line distance from a fixed current location to each pack's pick-up
 * coordinates, nearest first. The coordinate strings are parsed again on every comparison.
 */
package com.velvatro.dotodo.essentials.comparator;

import android.location.Location;

import com.velvatro.dotodo.essentials.entity.common.Pack;

import java.util.Comparator;

public class LocationComparator implements Comparator<Pack>
{
    Location currentLocation;

    public LocationComparator(Location currentLocation) {
        this.currentLocation = currentLocation;
    }



    @Override
    public int compare(Pack pack1, Pack pack2) {
        float[] dist1 = new float[2];

        Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(),
                Double.parseDouble(pack1.addressPickUp.latitude), Double.parseDouble(pack1.addressPickUp.longitude),
                dist1);

        float[] dist2 = new float[2];
        Location.distanceBetween(currentLocation.getLatitude(), currentLocation.getLongitude(),
                Double.parseDouble(pack2.addressPickUp.latitude), Double.parseDouble(pack2.addressPickUp.longitude),
                dist2);

        // distanceBetween puts metres in index 0; scaling by 100 before truncating keeps
        // centimetre steps, so 12.345 m and 12.349 m both become 1234 and compare equal.
        int p1OrgDist = (int) (dist1[0] * 100);
        int p2OrgDist = (int) (dist2[0] * 100);


        return p1OrgDist - p2OrgDist;
    }
}
