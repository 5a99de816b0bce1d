/*
 * Sets two fields of the given Calendar in place and returns its epoch milliseconds, so the
 * caller's calendar is changed as well.
 */
package app.api;

import java.util.Calendar;

public final class DateMillisUtils {

    public static long toMillis(Calendar date, int fieldYear, int year, int fieldMonth, int month) {
        date.set(fieldYear, year);
        date.set(fieldMonth, month);

        return date.getTimeInMillis();
    }
}
