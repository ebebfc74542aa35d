package com.velvatro.dotodo.essentials.entity.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * The order matters: forms take values()[1] as their default unit.
 */
public enum WeightUnitType {
    kg,
    lbs;

    /**
     * Names in declaration order, [kg, lbs]. Reordering the constants changes what values()[1]
     * gives.
     */
    public static List<String> getList() {
        List<String> list = new ArrayList<>();
        for (WeightUnitType weightUnitType : values()) {
            list.add(weightUnitType.toString());
        }
        return list;
    }
}
