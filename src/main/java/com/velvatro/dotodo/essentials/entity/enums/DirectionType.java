/*
 * Tells the pick-up end of a package from its destination end.
 */
package com.velvatro.dotodo.essentials.entity.enums;

public enum DirectionType {
    PICK_UP,
    DESTINATION
}
