package com.velvatro.dotodo.essentials.entity.common;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.velvatro.dotodo.essentials.entity.base.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A postal address with its coordinates; coordinates are kept as the text the server and the
 * geocoder give.
 */
public class AddressBundle extends BaseEntity implements Serializable {

    /**
     * Entries are "name:code" pairs separated by commas, so no name may contain either separator.
     * Names are lower case so that getStateAbbrevation can match input written in any case.
     */
    private static final String US_STATES = "alabama:AL,alaska:AK,arizona:AZ,arkansas:AR,california:CA,"
            + "colorado:CO,connecticut:CT,delaware:DE,district of columbia:DC,florida:FL,georgia:GA,"
            + "hawaii:HI,idaho:ID,illinois:IL,indiana:IN,iowa:IA,kansas:KS,kentucky:KY,louisiana:LA,"
            + "maine:ME,maryland:MD,massachusetts:MA,michigan:MI,minnesota:MN,mississippi:MS,"
            + "missouri:MO,montana:MT,nebraska:NE,nevada:NV,new hampshire:NH,new jersey:NJ,"
            + "new mexico:NM,new york:NY,north carolina:NC,north dakota:ND,ohio:OH,oklahoma:OK,"
            + "oregon:OR,pennsylvania:PA,rhode island:RI,south carolina:SC,south dakota:SD,"
            + "tennessee:TN,texas:TX,utah:UT,vermont:VT,virginia:VA,washington:WA,west virginia:WV,"
            + "wisconsin:WI,wyoming:WY";
    private static final Map<String, String> STATE_ABBREVATIONS = new HashMap<>();

    static {
        // The map is built once, when the class loads.
        for (String pair : US_STATES.split(",")) {
            String[] nameAndCode = pair.split(":");
            STATE_ABBREVATIONS.put(nameAndCode[0], nameAndCode[1]);
        }
    }

    public String address;
    public String city;
    public String state;
    public String zip;
    public String country;
    public String latitude;
    public String longitude;
    public String officeSuite;
    public String floor;

    public AddressBundle() {
    }

    /**
     * A null object, such as a missing address in the response, gives an empty bundle.
     */
    public AddressBundle(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {
            this.address = optStringIfNotNull(jsonObject, "address");
            this.city = optStringIfNotNull(jsonObject, "city");
            this.state = optStringIfNotNull(jsonObject, "state");
            this.zip = optStringIfNotNull(jsonObject, "zip");
            this.country = optStringIfNotNull(jsonObject, "country");
            // The server names the coordinates "lat" and "lng".
            this.latitude = optStringIfNotNull(jsonObject, "lat");
            this.longitude = optStringIfNotNull(jsonObject, "lng");
            this.officeSuite = optStringIfNotNull(jsonObject, "office_suite");
            this.floor = optStringIfNotNull(jsonObject, "floor");
        }
    }

    private static boolean isFilled(String text) {
        // Only null and "" count as empty; whitespace counts as filled.
        return text != null && !text.equals("");
    }

    /**
     * Joins the filled parts with ", ", so missing parts leave no gaps.
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (isFilled(part)) {
                // A separator goes before every filled part except the first. For example,
                // join(null, "Boston", "") gives "Boston".
                if (sb.length() > 0) {
                    sb.append(", ");
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    /**
     * Street and city, e.g. "350 5th Ave, New York".
     */
    public String toShortAddress() {
        return join(address, city);
    }

    /**
     * Street, city, state and zip, e.g. "350 5th Ave, New York, NY 10118".
     */
    public String toAddressHumanReadable() {
        // State "New York" with a null zip gives "NY " and trims to "NY". An empty state with zip
        // "10118" gives "10118".
        String stateZip = (isFilled(state) ? getStateAbbrevation() + " " : "") + (isFilled(zip) ? zip : "");
        return join(address, city, stateZip.trim());
    }

    /**
     * The whole postal address with the country, as the geocoder is asked for it.
     */
    public String toLongAddress() {
        return join(toAddressHumanReadable(), country);
    }

    public String toURLParam() {
        try {
            // Every Java platform must support UTF-8, so the catch is not reached in practice.
            return URLEncoder.encode(toLongAddress(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    public LatLng getLatLng() {
        // A null coordinate throws NullPointerException and an empty one NumberFormatException;
        // isFieldsFilled rules out both.
        return new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
    }

    /**
     * Straight-line distance to the other address, in miles with one decimal, e.g. "3.2".
     */
    public String distanceToInMiles(AddressBundle other) {
        float[] results = new float[1];
        Location.distanceBetween(Double.parseDouble(latitude), Double.parseDouble(longitude),
                Double.parseDouble(other.latitude), Double.parseDouble(other.longitude), results);
        // distanceBetween gives metres, and a mile is 1609.344 m, so 5150 m gives "3.2". Locale.US
        // keeps the decimal point a dot.
        return String.format(Locale.US, "%.1f", results[0] / 1609.344);
    }

    /**
     * Office, suite and floor are optional; everything else, coordinates included, must be given.
     */
    public boolean isFieldsFilled() {
        return isFilled(address) && isFilled(city) && isFilled(state) && isFilled(zip)
                && isFilled(country) && isFilled(latitude) && isFilled(longitude);
    }

    /**
     * "New York" gives "NY"; a state that is already a code, or is not a US state, is returned as it
     * is.
     */
    public String getStateAbbrevation() {
        if (state == null) {
            return null;
        }
        // Lower-casing with Locale.US keeps the result independent of the device locale. " New
        // York " gives "NY", while a state with no match is returned untrimmed.
        String abbrevation = STATE_ABBREVATIONS.get(state.trim().toLowerCase(Locale.US));
        return abbrevation != null ? abbrevation : state;
    }

    @Override
    public String toString() {
        // A null coordinate prints as "null", e.g. "... (null, null)".
        return join(toLongAddress(), officeSuite, floor) + " (" + latitude + ", " + longitude + ")";
    }
}
