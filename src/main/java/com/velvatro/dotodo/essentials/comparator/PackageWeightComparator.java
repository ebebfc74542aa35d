/*
 * Orders packs by weight, lightest first, after converting each pack's weight string from its own
 * unit into kilograms, so packs given in different units compare on one scale.
 */
package com.velvatro.dotodo.essentials.comparator;

import com.velvatro.dotodo.essentials.entity.common.Pack;
import com.velvatro.dotodo.essentials.entity.enums.WeightUnitType;
import com.velvatro.dotodo.essentials.util.etc.WeightUnitChanger;

import java.util.Comparator;

public class PackageWeightComparator implements Comparator<Pack> {

    @Override
    public int compare(Pack pack1, Pack pack2) {

        double compare1 = Double.parseDouble(WeightUnitChanger.changeWeightTypeToReturnString(WeightUnitType.valueOf(pack1.weightUnit), Double.parseDouble(pack1.weight), WeightUnitType.kg));
        double compare2 = Double.parseDouble(WeightUnitChanger.changeWeightTypeToReturnString(WeightUnitType.valueOf(pack2.weightUnit), Double.parseDouble(pack2.weight), WeightUnitType.kg));

        // Kilograms are scaled by 100 and truncated, so 1.234 kg and 1.239 kg both become 123 and
        // tie.
        int p1Weight = (int) (compare1 * 100);
        int p2Weight = (int) (compare2 * 100);


        return p1Weight - p2Weight;
    }
}
