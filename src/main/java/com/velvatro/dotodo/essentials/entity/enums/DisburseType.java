/*
 * The two ways a courier can be paid out; getList returns their lowercase names in declaration
 * order, "venmo" then "bank".
 */
package com.velvatro.dotodo.essentials.entity.enums;

import java.util.ArrayList;
import java.util.List;

/**
 * How a courier is paid out.
 */
public enum DisburseType {
    venmo,
    bank;

    public static List<String> getList() {
        List<String> list = new ArrayList<>();
        for (DisburseType disburseType : values()) {
            list.add(disburseType.toString());
        }
        return list;
    }
}
