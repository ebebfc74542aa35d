/*
 * Holds shared constants: five distinct int codes named as requests and three string keys, kept in
 * one place so callers compare against the same values.
 */
package com.velvatro.dotodo.essentials.constants;

public class PlaceholderKeys {

    public static final int REQUEST_PAYMENT_AT_REGISTRATION = 321;
    public static final int REQUEST_IN_PROGRESS = 177;
    public static final int REQUEST_RATING = 702;
    public static final int REQUEST_UPDATE_ADDRESS = 106;
    public static final int REQUEST_CONFIRM_DELIVERY = 912;


    public static final String SENDER_KEY = "sender-for-filling";
    public static final String COURIER_KEY = "courier-for-filling";
    public static final String VEHICLE_KEY = "vehicle-saved";



}
