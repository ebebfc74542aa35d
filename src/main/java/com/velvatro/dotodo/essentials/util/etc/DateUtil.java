/*
 * Converts dates between the US text format "MM/dd/yyyy hh:mm aa", a "yyyy-MM-dd kk:mm" text
 * format, Date objects and Unix-second timestamps, and compares two instants. Two static
 * formatters, shared by every call and using the device's default time zone, handle most
 * conversions. The view conversion instead parses its input as UTC with its own local formatters.
 * Depending on the method, a parse failure returns null, an empty string or the input itself.
 */
package com.velvatro.dotodo.essentials.util.etc;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    /**
     * hh with aa is the 12-hour clock plus an AM/PM marker. kk in the second pattern is the hour
     * of day from 1 to 24.
     */
    static SimpleDateFormat useDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
    static SimpleDateFormat dateTimeDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");

    public static String toUSADateFormat(Date date) {
        return useDateFormat.format(date);
    }

    /**
     * Reorders year-month-day parts to month-day-year around the separator it finds, checking '/'
     * first, so parts a-b-c become b-c-a. Input with fewer than three parts is caught and yields
     * an empty string.
     */
    public static String convertToMDY(String dateYMD) {
        try {
            String separator="";

            if(dateYMD.contains("/")) {
                separator = "/";
            }
            else if (dateYMD.contains("-")) {
                separator = "-";
            }

            String[] arr = dateYMD.split(separator);
            String y = arr[0]; String m = arr[1]; String d = arr[2];

            return m + separator + d + separator + y;
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }

        return "";
    }

    /**
     * Does the reverse of convertToMDY: parts m/d/y become y/m/d with the same separator. Too few
     * parts yield an empty string.
     */
    public static String convertToYMD(String dateMDY) {
        try {
            String separator="";

            if(dateMDY.contains("/")) {
                separator = "/";
            }
            else if (dateMDY.contains("-")) {
                separator = "-";
            }

            String[] arr = dateMDY.split(separator);
            String m = arr[0]; String d = arr[1]; String y = arr[2];

            return y + separator + m + separator + d;
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
        }

        return "";
    }

    /**
     * Parses the US format in the device zone with the shared formatter. Text it cannot parse
     * returns null.
     */
    public static Date fromUSADateFormatToJavaDate(String date) {
        Date convertedDate;
        Log.i("DateParsing", "input date string: " + date);
        try {
            convertedDate = useDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        Log.i("DateParsing", "output date " + convertedDate);
        return convertedDate;
    }

    // Convert USA Format Date to general date time format; null when the input does not match.
    public static String toDateTimeFormat(String date) {
        Date convertedDate;
        Log.i("DateParsing", "input date string: " + date);
        try {
            convertedDate = useDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        String ret = dateTimeDateFormat.format(convertedDate);
        Log.i("DateParsing", "output date string: " + ret);
        return ret;
    }

    /**
     * Logs the default zone's raw and DST offsets in whole hours. The long divisions truncate, so
     * 19,800,000 ms is shown as 5.
     */
    private static void logOffset() {
        final Calendar cal = Calendar.getInstance();
        final TimeZone tz = cal.getTimeZone();

        long _rawOffset = tz.getRawOffset();
        long _dstOffset = tz.getDSTSavings();

        long rawOffset = _rawOffset / 1000;
        rawOffset = rawOffset / 60;
        rawOffset = rawOffset / 60;

        long dstOffset = _dstOffset / 1000;
        dstOffset = dstOffset / 60;
        dstOffset = dstOffset / 60;

        Log.i("date_offset", "rawOffset: " + rawOffset + ", dstOffset: " + dstOffset);
    }

    /**
     * Returns whole seconds since the epoch as text, dropping the milliseconds, so the zone does
     * not affect the value. A null date throws inside the try and yields null.
     */
    public static String getTimestampWithTimeZone(Date dateParam) {
        try {

            logOffset();

            long timeStamp = dateParam.getTime() / 1000L;

            Log.i("timestamp fel: ", "" + timeStamp);

            return timeStamp + "";
        } catch (Exception ite) {
            ite.printStackTrace();
            return null;
        }
    }

    /**
     * Parses the input as UTC and formats it in the device zone; text that does not parse is
     * returned as it is.
     */
    public static String toUSADateFormatWithTimeZoneForView(String utcZeroDate) {

        logOffset();

        // These local formatters shadow the static ones, so setting UTC here does not change the
        // shared parser used elsewhere.
        SimpleDateFormat useDateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");

        Date convertedDate = null;
        try {
            Log.i("convert", "in: " + utcZeroDate);
            SimpleDateFormat dateTimeDateFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm");
            dateTimeDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            convertedDate = dateTimeDateFormat.parse(utcZeroDate);
            Log.i("convert", "ret: " + convertedDate);
        } catch (ParseException e) {
            e.printStackTrace();
            return utcZeroDate;
        }

        TimeZone tz = TimeZone.getDefault();
        long rawOffset = tz.getRawOffset();
        long dstOffset = tz.getDSTSavings();

        String rawOffsetString = ((rawOffset / (float)1000) / 60 / 60) + "";
        String dstOffsetString = ((dstOffset / (float)1000) / 60 / 60) + "";

        if(rawOffset > 0) { rawOffsetString = "+" + rawOffsetString; }
        if(dstOffset > 0) { dstOffsetString = "+" + dstOffsetString; }

        // Formatting uses the device's default zone, so a UTC input of 10:00 appears as 03:30 PM
        // on a device at UTC+5:30.
        return useDateFormat.format(convertedDate);
    }

    /**
     * Returns null on a parse error.
     */
    public static String toUSADateFormat(String date){
        Date convertedDate;
        try {
            convertedDate = dateTimeDateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return useDateFormat.format(convertedDate);
    }

    /**
     * Compares two numeric timestamp strings and returns true only when the first is strictly
     * earlier, so equal values give false. Non-numeric text throws NumberFormatException.
     */
    public static boolean isLinearTime(String timestamp1, String timestamp2) {
        long t1 = Long.parseLong(timestamp1);
        long t2 = Long.parseLong(timestamp2);
        return t1 < t2;
    }

    public static boolean isLinearTime(Date dateArg1, Date dateArg2) {
        return dateArg1.before(dateArg2);
    }
}
