/*
 * Converts weights between kilograms and pounds with fixed approximate factors, returning either a
 * truncated number or full-precision text.
 */
package com.velvatro.dotodo.essentials.util.etc;

import com.velvatro.dotodo.essentials.entity.enums.WeightUnitType;

public class WeightUnitChanger {

    private final static double kgToLbs = 2.204;
    private final static double lbsToKg = .453;

    public static double changeWeightTypeToReturnInt(WeightUnitType weightUnitFrom, double amountFrom, WeightUnitType weightUnitTo) {
        if(weightUnitFrom == WeightUnitType.kg && weightUnitTo == WeightUnitType.lbs) {
            // The cast drops the fraction, but the value stays a double: 10 kg becomes 22.04,
            // which is stored as 22.0.
            amountFrom = (int)(amountFrom * kgToLbs);
        }

        else if(weightUnitFrom == WeightUnitType.lbs && weightUnitTo == WeightUnitType.kg) {
            amountFrom = (int)(amountFrom * lbsToKg);
        }

        // If the units are the same, or form any other pair, the amount comes back unchanged.
        return amountFrom;
    }

    public static String changeWeightTypeToReturnString(WeightUnitType weightUnitFrom, double amountFrom, WeightUnitType weightUnitTo) {
        String ret = "";

        if(weightUnitFrom == WeightUnitType.kg && weightUnitTo == WeightUnitType.lbs) {
            // Nothing is truncated here, so the text carries the full double product.
            ret = kgToLbs * amountFrom+"";
        }

        else if(weightUnitFrom == WeightUnitType.lbs && weightUnitTo == WeightUnitType.kg) {
            ret = lbsToKg * amountFrom+"";
        }

        else {
            ret = amountFrom + "";
        }

        return ret;
    }

}
