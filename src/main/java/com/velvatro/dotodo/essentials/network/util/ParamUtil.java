/*
 * Formats request parameter maps into newline-separated text for logs or user messages, and builds
 * filtered maps from them. A null value and an empty string are replaced with fixed markers so the
 * two stay distinguishable in the output. A null map becomes the no-params marker in text, or an
 * empty map. Each method builds and returns a new structure and leaves its input unchanged.
 */
package com.velvatro.dotodo.essentials.network.util;

import com.velvatro.dotodo.essentials.util.text.Readability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ParamUtil {

    /**
     * These markers stand in for a missing map, a null value or an empty string. The empty-string
     * check uses equals, so only a zero-length string matches.
     */
    private static final String NO_PARAMS = "<no-params>";
    private static final String NULL = "@null";
    private static final String EMPTY_STRING = "<empty-string>";

    public static String getHumanReadableParameters(Map<String, Object> parameters, boolean forUserOutput) {
        if(parameters != null) {

            StringBuilder sb = new StringBuilder();

            // Each entry adds a leading newline, so the output starts with a line break. An empty
            // map gives an empty string rather than NO_PARAMS.
            for(Map.Entry<String, Object> entry : parameters.entrySet()) {

                // User output lists only the readable form of each key, and values are never
                // shown.
                if(forUserOutput == true) {
                    sb.append("\n - " + Readability.toReadable(entry.getKey()));
                    continue;
                }

                // If we got here, it means we're forming the parameters for network request

                if(entry.getValue() == null) {
                    sb.append("\n" + entry.getKey() + " = " + NULL);
                }
                else if(entry.getValue().equals("")) {
                    sb.append("\n" + entry.getKey() + " = " + EMPTY_STRING);
                }
                else {
                    sb.append("\n" + entry.getKey() + " = " + entry.getValue());
                }
            }
            return sb.toString();
        }
        else {
            return NO_PARAMS;
        }
    }

    /**
     * Copies the entries whose key and value are both non-null into a new HashMap. A null map
     * yields an empty one.
     */
    public static Map<String, String> removeNullParams(Map<String, String> map) {

        Map<String, String> finalObject;

        if(map != null) {
            finalObject = new HashMap<>();

            for(Map.Entry<String, String> entry : map.entrySet()) {
                if(entry.getKey() != null && entry.getValue() != null) {
                    finalObject.put(entry.getKey(), entry.getValue());
                }
            }
        }
        else {
            finalObject = new HashMap<>();
        }

        return finalObject;
    }

    /**
     * Returns only the required entries whose value is null or empty, with that value replaced by
     * its marker. For example, name="" and special_notes="" give just name=<empty-string>, since
     * special_notes is one of the three optional keys.
     */
    public static Map<String, String> getMissingParameters(Map<String, String> map) {

        Map<String, String> finalObject;

        if(map != null) {
            List<String> optionalParameters = new ArrayList<>();

            optionalParameters.add("address_to_office_suite");
            optionalParameters.add("address_to_floor");
            optionalParameters.add("special_notes");

            finalObject = new HashMap<>();

            for(Map.Entry<String, String> entry : map.entrySet()) {
                if(optionalParameters.contains(entry.getKey()) == false) {
                    // not an optional parameter, but still need to check if it's missing or not

                    if(entry.getValue() == null) {
                        finalObject.put(entry.getKey(), NULL);
                    }
                    else if(entry.getValue().equals("")) {
                        finalObject.put(entry.getKey(), EMPTY_STRING);
                    }
                }
            }
        }
        else {
            finalObject = new HashMap<>();
        }

        return finalObject;
    }
}
