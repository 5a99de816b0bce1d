package app.api;

import java.util.Calendar;

public final class CalendarReset {

    /**
     * The passed calendar is changed in place, but the returned one is a new instance at the
     * current time.
     */
    public static Calendar resetCalendar(Calendar calendar, int yearField, int year, int monthField, int month) {
        Calendar date = calendar;
        date.set(yearField, year);
        date.set(monthField, month);

        // makes the calendar recompute its time from the fields just set
        date.getTimeInMillis();

        return Calendar.getInstance();
    }
}
