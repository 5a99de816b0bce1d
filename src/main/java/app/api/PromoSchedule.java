/*
 * Fixes a set of promo windows as millisecond bounds when it is built, and answers whether the
 * current time falls in the window for the device's region. Each bound comes from a Calendar:
 * CalendarFactory sets the year and month, the day and hour are set directly, and
 * DateMillisUtils.toMillis applies minute and second before reading the time. Starts use 00:00:00
 * and ends 23:59:59. isPromoActive picks one of the plan one to three windows by region, and
 * isNextPromoActive does the same with the next-plan windows. The fields are final, so the windows
 * never change after construction, while each check reads the clock afresh.
 */
package app.api;

import com.calvitec.calvitec.controllers.Region;

import java.util.Calendar;

public class PromoSchedule {

  /**
   * Start and end bounds are paired by name. A start is read as inclusive and an end as exclusive
   * by the region checks below.
   */
  public final long planOneStart;
  public final long planOneEnd;
  public final long planTwoStart;
  public final long planTwoEnd;
  public final long planThreeStart;
  public final long planThreeEnd;
  public final long planFourStart;
  public final long planFourEnd;
  /**
   * The next-plan windows are what isNextPromoActive tests, in the same region order as the
   * current plans.
   */
  public final long nextPlanOneStart;
  public final long nextPlanOneEnd;
  public final long nextPlanTwoStart;
  public final long nextPlanTwoEnd;
  public final long nextPlanThreeStart;
  public final long nextPlanThreeEnd;
  /**
   * This window runs from 26 November 2019 00:00:00 to 15 December 2019 23:59:59.
   */
  public final long christmasShopStart;
  public final long christmasShopEnd;

  /**
   * Computes the start and end times (milliseconds since January 1, 1970, 00:00:00.0 UTC) of each
   * promo period.
   */
  public PromoSchedule() {
    // Each start is built in the same three steps: year and month from the factory, then day and
    // hour, then minute and second zeroed inside toMillis. For example, plan one gives 25 November
    // 2019 00:00:00.
    Calendar planOneStartDate =
        CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
    planOneStartDate.set(Calendar.DAY_OF_MONTH, 25);
    planOneStartDate.set(Calendar.HOUR_OF_DAY, 0);
    planOneStart =
        DateMillisUtils.toMillis(planOneStartDate, Calendar.MINUTE, 0, Calendar.SECOND, 0);

    Calendar planOneEndDate =
        CalendarFactory.createCalendar(Calendar.YEAR, 2020, Calendar.MONTH, Calendar.JANUARY);
    planOneEndDate.set(Calendar.DAY_OF_MONTH, 2);
    planOneEndDate.set(Calendar.HOUR_OF_DAY, 23);
    // The end is pinned to the last whole second of the day, 23:59:59, so the window covers all of
    // 2 January 2020 up to that second.
    planOneEnd = DateMillisUtils.toMillis(planOneEndDate, Calendar.MINUTE, 59, Calendar.SECOND, 59);

    Calendar planTwoStartDate =
        CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
    planTwoStartDate.set(Calendar.DAY_OF_MONTH, 25);
    planTwoStartDate.set(Calendar.HOUR_OF_DAY, 0);
    planTwoStart =
        DateMillisUtils.toMillis(planTwoStartDate, Calendar.MINUTE, 0, Calendar.SECOND, 0);

    Calendar planTwoEndDate =
        CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.DECEMBER);
    planTwoEndDate.set(Calendar.DAY_OF_MONTH, 2);
    planTwoEndDate.set(Calendar.HOUR_OF_DAY, 23);
    planTwoEnd = DateMillisUtils.toMillis(planTwoEndDate, Calendar.MINUTE, 59, Calendar.SECOND, 59);

    Calendar planThreeStartDate =
        CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
    planThreeStartDate.set(Calendar.DAY_OF_MONTH, 25);
    planThreeStartDate.set(Calendar.HOUR_OF_DAY, 0);
    planThreeStart =
        DateMillisUtils.toMillis(planThreeStartDate, Calendar.MINUTE, 0, Calendar.SECOND, 0);

    Calendar planThreeEndDate =
        CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
    planThreeEndDate.set(Calendar.DAY_OF_MONTH, 30);
    planThreeEndDate.set(Calendar.HOUR_OF_DAY, 23);
    planThreeEnd =
        DateMillisUtils.toMillis(planThreeEndDate, Calendar.MINUTE, 59, Calendar.SECOND, 59);

    Calendar planFourStartDate =
        CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
    planFourStartDate.set(Calendar.DAY_OF_MONTH, 26);
    planFourStartDate.set(Calendar.HOUR_OF_DAY, 0);
    planFourStart =
        DateMillisUtils.toMillis(planFourStartDate, Calendar.MINUTE, 0, Calendar.SECOND, 0);

    Calendar planFourEndDate =
        CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.DECEMBER);
    planFourEndDate.set(Calendar.DAY_OF_MONTH, 3);
    planFourEndDate.set(Calendar.HOUR_OF_DAY, 23);
    planFourEnd =
        DateMillisUtils.toMillis(planFourEndDate, Calendar.MINUTE, 59, Calendar.SECOND, 59);

    Calendar nextPlanOneStartDate =
        CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
    nextPlanOneStartDate.set(Calendar.DAY_OF_MONTH, 26);
    nextPlanOneStartDate.set(Calendar.HOUR_OF_DAY, 0);
    // The next plan one start passes through resetCalendar twice and has its date fields changed
    // in between. Year, month, day, hour, minute and second are all set again before the value is
    // read.
    Calendar intermediateStart =
        CalendarReset.resetCalendar(nextPlanOneStartDate, Calendar.MINUTE, 0, Calendar.SECOND, 0);
    intermediateStart.set(Calendar.YEAR, 2020);
    intermediateStart.set(Calendar.MONTH, Calendar.JANUARY);
    intermediateStart.set(Calendar.DAY_OF_MONTH, 1);
    intermediateStart.set(Calendar.HOUR_OF_DAY, 23);
    Calendar intermediateEnd =
        CalendarReset.resetCalendar(intermediateStart, Calendar.MINUTE, 59, Calendar.SECOND, 59);
    // These sets overwrite the 1 January 2020 23:59:59 state with 26 November 2019 00. toMillis
    // then zeroes minute and second, so nextPlanOneStart is read as 26 November 2019 00:00:00.
    intermediateEnd.set(Calendar.YEAR, 2019);
    intermediateEnd.set(Calendar.MONTH, Calendar.NOVEMBER);
    intermediateEnd.set(Calendar.DAY_OF_MONTH, 26);
    intermediateEnd.set(Calendar.HOUR_OF_DAY, 0);
    nextPlanOneStart =
        DateMillisUtils.toMillis(intermediateEnd, Calendar.MINUTE, 0, Calendar.SECOND, 0);

    Calendar nextPlanOneEndDate =
        CalendarFactory.createCalendar(Calendar.YEAR, 2020, Calendar.MONTH, Calendar.JANUARY);
    nextPlanOneEndDate.set(Calendar.DAY_OF_MONTH, 2);
    nextPlanOneEndDate.set(Calendar.HOUR_OF_DAY, 23);
    nextPlanOneEnd =
        DateMillisUtils.toMillis(nextPlanOneEndDate, Calendar.MINUTE, 59, Calendar.SECOND, 59);

    Calendar nextPlanTwoStartDate =
        CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
    nextPlanTwoStartDate.set(Calendar.DAY_OF_MONTH, 26);
    nextPlanTwoStartDate.set(Calendar.HOUR_OF_DAY, 0);
    nextPlanTwoStart =
        DateMillisUtils.toMillis(nextPlanTwoStartDate, Calendar.MINUTE, 0, Calendar.SECOND, 0);

    Calendar nextPlanTwoEndDate =
        CalendarFactory.createCalendar(Calendar.YEAR, 2020, Calendar.MONTH, Calendar.JANUARY);
    // The UK next plan ends later than the others: 12 January 2020 23:59:59, against 2 January for
    // the US and 31 December for Spain.
    nextPlanTwoEndDate.set(Calendar.DAY_OF_MONTH, 12);
    nextPlanTwoEndDate.set(Calendar.HOUR_OF_DAY, 23);
    nextPlanTwoEnd =
        DateMillisUtils.toMillis(nextPlanTwoEndDate, Calendar.MINUTE, 59, Calendar.SECOND, 59);

    Calendar nextPlanThreeStartDate =
        CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
    nextPlanThreeStartDate.set(Calendar.DAY_OF_MONTH, 26);
    nextPlanThreeStartDate.set(Calendar.HOUR_OF_DAY, 0);
    nextPlanThreeStart =
        DateMillisUtils.toMillis(nextPlanThreeStartDate, Calendar.MINUTE, 0, Calendar.SECOND, 0);

    Calendar nextPlanThreeEndDate =
        CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.DECEMBER);
    nextPlanThreeEndDate.set(Calendar.DAY_OF_MONTH, 31);
    nextPlanThreeEndDate.set(Calendar.HOUR_OF_DAY, 23);
    nextPlanThreeEnd =
        DateMillisUtils.toMillis(nextPlanThreeEndDate, Calendar.MINUTE, 59, Calendar.SECOND, 59);

    Calendar fifthPlanStartDate =
        CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.NOVEMBER);
    fifthPlanStartDate.set(Calendar.DAY_OF_MONTH, 26);
    fifthPlanStartDate.set(Calendar.HOUR_OF_DAY, 0);
    christmasShopStart =
        DateMillisUtils.toMillis(fifthPlanStartDate, Calendar.MINUTE, 0, Calendar.SECOND, 0);

    Calendar fifthPlanEndDate =
        CalendarFactory.createCalendar(Calendar.YEAR, 2019, Calendar.MONTH, Calendar.DECEMBER);
    fifthPlanEndDate.set(Calendar.DAY_OF_MONTH, 15);
    fifthPlanEndDate.set(Calendar.HOUR_OF_DAY, 23);
    christmasShopEnd =
        DateMillisUtils.toMillis(fifthPlanEndDate, Calendar.MINUTE, 59, Calendar.SECOND, 59);
  }

  /**
   * The current time is compared against the window of the first matching region.
   */
  public boolean isPromoActive() {
    long now = System.currentTimeMillis();

    // The regions are tried in the order US, UK, Spain, and only the first that matches is used.
    if (Region.isUs()) {
      // The start is inclusive and the end exclusive. With plan one, a time exactly at planOneEnd
      // is already outside the window, and anything from planOneStart onward up to it is inside.
      return planOneStart <= now && now < planOneEnd;
    } else if (Region.isUk()) {
      // For example, the UK window runs from 25 November to 2 December 2019 23:59:59. A check on 1
      // December gives true, and a check on 3 December gives false.
      return planTwoStart <= now && now < planTwoEnd;
    } else if (Region.isSpain()) {
      return planThreeStart <= now && now < planThreeEnd;
    }

    // A region that is none of the three never has an active promo.
    return false;
  }

  /**
   * This works the same way as isPromoActive but reads the next-plan bounds, so both checks can be
   * true at the same moment where their windows overlap.
   */
  public boolean isNextPromoActive() {
    long now = System.currentTimeMillis();

    if (Region.isUs()) {
      return nextPlanOneStart <= now && now < nextPlanOneEnd;
    } else if (Region.isUk()) {
      return nextPlanTwoStart <= now && now < nextPlanTwoEnd;
    } else if (Region.isSpain()) {
      // For Spain the window runs from 26 November to 31 December 2019 23:59:59.
      return nextPlanThreeStart <= now && now < nextPlanThreeEnd;
    }

    // No next promo is active outside the US, UK and Spain.
    return false;
  }
}
