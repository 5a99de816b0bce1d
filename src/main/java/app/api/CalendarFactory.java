/*
 * Builds a Calendar at the current time with two fields, named by Calendar field constants, set to
 * the given values; all other fields keep the current time.
 */
package app.api;

import java.util.Calendar;

public final class CalendarFactory {

    public static Calendar createCalendar(int fieldYear, int year, int fieldMonth, int month) {
        Calendar date = Calendar.getInstance();
        date.set(fieldYear, year);
        date.set(fieldMonth, month);

        return date;
    }
}
