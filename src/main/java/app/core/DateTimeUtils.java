/*
 * Builds a new UTC SimpleDateFormat on each call, from the format's pattern with the US locale, so
 * no formatter is shared between calling threads.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats dates in the SDK's formats, in UTC.
 */
public final class DateTimeUtils {
    public static String formatDate(Date date, bo.app.i_2 format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format.pattern, Locale.US);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(date);
    }
}
