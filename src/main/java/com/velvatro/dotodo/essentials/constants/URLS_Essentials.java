package com.velvatro.dotodo.essentials.constants;

/**
 * Every endpoint is built on API_URL, so changing the base moves all of them together.
 */
public class URLS_Essentials {
    // Public API; the "dotodo.api.url" system property points it elsewhere, e.g. at a local server
    public static final String API_URL = System.getProperty("dotodo.api.url", "https://admin.parcel-service.example/api/v1.0/");


    public static final String UPDATE_GCM_TOKEN = API_URL + "push/update-device-token";
    public static final String GET_PREV_DEST = API_URL + "package/get-previous-destinations";
    /**
     * Ends with "?" so callers can append query parameters directly.
     */
    public static final String PACKAGE_LIST_URL= API_URL + "package/list?";
    public static final String SEND_RATING_URL = API_URL + "account/update-rating";
    public static final String GET_COURIER_LOCATION = API_URL + "package/get-courier-location";

    // Google Geocode; the "dotodo.geocode.base" system property replaces the host of both lookups
    public static final String GEOCODE_GOOGLE_API = System.getProperty("dotodo.geocode.base", "https://maps.google.com/") + "maps/api/geocode/json?address=";
    /**
     * Callers append the coordinates to the end of this URL.
     */
    public static final String REVERSE_GEOCODE_GOOGLE_API = System.getProperty("dotodo.geocode.base", "https://maps.googleapis.com/") + "maps/api/geocode/json?latlng=";



}
