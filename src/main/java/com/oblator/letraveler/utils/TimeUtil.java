/*
 * Formats in UTC with Locale.US, so the output is the same whatever the device's time zone or
 * language. A new SimpleDateFormat is made per call, since that class is not thread-safe.
 * timeFormat9 yields 14 digits.
 */
package com.oblator.letraveler.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtil {

    /** Digits only, so the result can be part of a file name. */
    public static final String timeFormat9 = "yyyyMMddHHmmss";

    /** The date in UTC, in the given SimpleDateFormat pattern. */
    public static String getUtcString(String format, Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        return sdf.format(date);
    }
}
