/*
 * Robolectric tests that pin down DateUtil's conversions between the 12-hour US text the screens
 * show, the 24-hour server text, epoch-second timestamps and the device's zone, plus its strict
 * ordering check.
 */
package com.velvatro.dotodo.ess;

import com.velvatro.dotodo.essentials.util.etc.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void usaFormatRoundTripsThroughTimestamps() {
        Date date = DateUtil.fromUSADateFormatToJavaDate("03/05/2021 02:30 PM");
        assertEquals("03/05/2021 02:30 PM", DateUtil.toUSADateFormat(date));
        // The timestamp is whole epoch seconds as text; the integer division drops the
        // milliseconds.
        assertEquals(String.valueOf(date.getTime() / 1000), DateUtil.getTimestampWithTimeZone(date));
        // Unparsable text gives no date, and no date gives no timestamp.
        assertNull(DateUtil.fromUSADateFormatToJavaDate("2021-03-05"));
        assertNull(DateUtil.getTimestampWithTimeZone(null));
    }

    @Test
    public void dayOrderSwapsKeepTheSeparator() {
        // Only the order of the parts changes, with the year moving to the end or to the front;
        // the dash or slash stays as given, and empty text stays empty.
        assertEquals("03-05-2021", DateUtil.convertToMDY("2021-03-05"));
        assertEquals("2021/03/05", DateUtil.convertToYMD("03/05/2021"));
        assertEquals("", DateUtil.convertToYMD(""));
    }

    @Test
    public void formatsConvertBetweenServerAndView() {
        // One shape is month/day/year with 12-hour time and AM or PM, the other year-month-day
        // with 24-hour time, so 02:30 PM turns into 14:30 and back.
        assertEquals("2021-03-05 14:30", DateUtil.toDateTimeFormat("03/05/2021 02:30 PM"));
        assertEquals("03/05/2021 02:30 PM", DateUtil.toUSADateFormat("2021-03-05 14:30"));
        // Text in the other pattern is no date: no conversion is made up, and the view shows it as it is.
        assertNull(DateUtil.toDateTimeFormat("2021-03-05 14:30"));
        assertNull(DateUtil.toUSADateFormat("03/05/2021 02:30 PM"));
        assertEquals("03/05/2021 02:30 PM", DateUtil.toUSADateFormatWithTimeZoneForView("03/05/2021 02:30 PM"));
        // The server's times are UTC; the view shows them in the device's zone.
        TimeZone defaultZone = TimeZone.getDefault();
        // A fixed GMT+02:00 offset has no daylight saving, so 14:30 UTC shows as 04:30 PM; the
        // finally restores the JVM-wide default even if the assertion fails.
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
            assertEquals("03/05/2021 04:30 PM", DateUtil.toUSADateFormatWithTimeZoneForView("2021-03-05 14:30"));
        } finally {
            TimeZone.setDefault(defaultZone);
        }
    }

    @Test
    public void linearTimeNeedsTheFirstStrictlyEarlier() {
        assertTrue(DateUtil.isLinearTime("100", "101"));
        assertFalse(DateUtil.isLinearTime("101", "101"));
        assertFalse(DateUtil.isLinearTime("102", "101"));
        assertTrue(DateUtil.isLinearTime(new Date(1000), new Date(2000)));
        // Equal instants count as not linear for both the text and the Date overloads.
        assertFalse(DateUtil.isLinearTime(new Date(2000), new Date(2000)));
    }
}
