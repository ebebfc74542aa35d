/*
 * Robolectric unit tests of WeightUnitChanger's conversions and of the two Pack comparators. The
 * helpers at the end build bare Pack objects that fill only what each sort is given: a weight and
 * unit, or pick-up coordinates.
 */
package com.velvatro.dotodo.ess;

import android.location.Location;

import com.velvatro.dotodo.essentials.comparator.LocationComparator;
import com.velvatro.dotodo.essentials.comparator.PackageWeightComparator;
import com.velvatro.dotodo.essentials.entity.common.AddressBundle;
import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.util.etc.WeightUnitChanger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.velvatro.dotodo.essentials.entity.enums.WeightUnitType.kg;
import static com.velvatro.dotodo.essentials.entity.enums.WeightUnitType.lbs;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ComparatorsAndUnitsTest {

    @Test
    public void weightsConvertBetweenUnits() {
        // The "int" variant truncates the converted amount, the string variant does not.
        assertEquals(7.0, WeightUnitChanger.changeWeightTypeToReturnInt(kg, 3.5, lbs), 0);
        // These cases expect 2.204 lb per kg and 0.453 kg per lb: 3.5 kg gives 7.714 lb, kept as
        // 7.0, and 10 lb gives 4.53 kg, kept as 4.0.
        assertEquals(4.0, WeightUnitChanger.changeWeightTypeToReturnInt(lbs, 10, kg), 0);
        // When both units match, the amount comes back unchanged with nothing truncated, and the
        // string variant just prints it, as 3.0.
        assertEquals(2.5, WeightUnitChanger.changeWeightTypeToReturnInt(kg, 2.5, kg), 0);
        assertEquals(4.408, Double.parseDouble(WeightUnitChanger.changeWeightTypeToReturnString(kg, 2, lbs)), 1e-9);
        assertEquals(0.906, Double.parseDouble(WeightUnitChanger.changeWeightTypeToReturnString(lbs, 2, kg)), 1e-9);
        assertEquals("3.0", WeightUnitChanger.changeWeightTypeToReturnString(lbs, 3, lbs));
    }

    @Test
    public void packagesSortLightestFirstAcrossUnits() {
        // 3 lbs is about 1.36 kg: heavier than 1.25 kg, lighter than 5 kg.
        Pack inLbs = pack("3", "lbs");
        Pack light = pack("1.25", "kg");
        Pack heavy = pack("5", "kg");
        // The list starts heaviest first, so the expected order holds only if pounds are converted
        // before comparing with kilograms.
        List<Pack> packs = new ArrayList<>(Arrays.asList(heavy, inLbs, light));
        Collections.sort(packs, new PackageWeightComparator());
        assertEquals(Arrays.asList(light, inLbs, heavy), packs);
    }

    @Test
    public void packagesSortNearestPickUpFirst() {
        Location here = new Location("test");
        here.setLatitude(40.7484);
        here.setLongitude(-73.9857);
        Pack far = packAt("40.8296", "-73.9262");
        Pack near = packAt("40.7505", "-73.9934");
        Pack middle = packAt("40.7069", "-74.0113");
        // From the reference point the pick-ups lie about 0.7 km, 5 km and 10 km away, so the
        // expected order is near, middle, far whatever order they start in.
        List<Pack> packs = new ArrayList<>(Arrays.asList(far, near, middle));
        Collections.sort(packs, new LocationComparator(here));
        assertEquals(Arrays.asList(near, middle, far), packs);
    }

    private static Pack pack(String weight, String unit) {
        Pack pack = new Pack();
        pack.weight = weight;
        pack.weightUnit = unit;
        return pack;
    }

    private static Pack packAt(String latitude, String longitude) {
        Pack pack = new Pack();
        pack.addressPickUp = new AddressBundle();
        pack.addressPickUp.latitude = latitude;
        pack.addressPickUp.longitude = longitude;
        return pack;
    }
}
