package com.velvatro.dotodo.essentials.entity.enums;

/**
 * A package's place in its life; the names are sent to the server as the "status" parameter.
 */
public enum PackageStatus {
    /**
     * The names must match the server's status text exactly, because Pack parses them with
     * valueOf.
     */
    in_package_market,
    waiting_for_courier_confirmation,
    waiting_for_courier_to_pick_up,
    deliver_in_progress,
    delivered
}
