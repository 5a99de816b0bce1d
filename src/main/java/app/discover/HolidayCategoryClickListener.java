/*
 * On a tap, builds a chain of calendars and then opens a gift-subscription product grid chosen by
 * the shopper's gender. Each stage sets fields on the result of the previous resetCalendar call.
 * Fields are given by their Calendar numbers: 1 is YEAR, 2 is MONTH (zero-based, so 0 is the first
 * month and 11 the last), 5 is DAY_OF_MONTH, 11 is HOUR_OF_DAY, 12 is MINUTE and 13 is SECOND.
 */
package app.discover;

import android.view.View;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.shop.HolidayCategoryShortcut;

import java.util.Calendar;

import app.api.CalendarFactory;
import app.api.CalendarReset;
import app.helpers.ChallengeLauncher;

public class HolidayCategoryClickListener implements View.OnClickListener {
    private final DiscoverFragment host;

    public HolidayCategoryClickListener(DiscoverFragment fragment) {
        this.host = fragment;
    }

    @Override
    public void onClick(View v) {
        // The arguments follow the same field-then-value pattern as the set calls below: field 1
        // with 2019, then field 2 with 10.
        Calendar todayCalendar = CalendarFactory.createCalendar(1, 2019, 2, 10);
        todayCalendar.set(5, 25);
        todayCalendar.set(11, 0);
        // The stages alternate. A stage that sets hour 0 passes 0 for MINUTE and SECOND, and the
        // next stage sets hour 23 and passes 59 for both, which matches the explicit 23, 59 and 59
        // set on the last calendar.
        Calendar picker = CalendarReset.resetCalendar(todayCalendar, 12, 0, 13, 0);
        picker.set(1, 2020);
        picker.set(2, 0);
        picker.set(5, 2);
        picker.set(11, 23);
        Calendar cal2 = CalendarReset.resetCalendar(picker, 12, 59, 13, 59);
        cal2.set(1, 2019);
        cal2.set(2, 10);
        cal2.set(5, 25);
        cal2.set(11, 0);
        Calendar cal3 = CalendarReset.resetCalendar(cal2, 12, 0, 13, 0);
        cal3.set(1, 2019);
        cal3.set(2, 11);
        cal3.set(5, 2);
        cal3.set(11, 23);
        Calendar cal4 = CalendarReset.resetCalendar(cal3, 12, 59, 13, 59);
        cal4.set(1, 2019);
        cal4.set(2, 10);
        cal4.set(5, 25);
        cal4.set(11, 0);
        Calendar cal5 = CalendarReset.resetCalendar(cal4, 12, 0, 13, 0);
        cal5.set(1, 2019);
        cal5.set(2, 10);
        cal5.set(5, 30);
        cal5.set(11, 23);
        Calendar cal6 = CalendarReset.resetCalendar(cal5, 12, 59, 13, 59);
        cal6.set(1, 2019);
        cal6.set(2, 10);
        cal6.set(5, 26);
        cal6.set(11, 0);
        Calendar cal7 = CalendarReset.resetCalendar(cal6, 12, 0, 13, 0);
        cal7.set(1, 2019);
        cal7.set(2, 11);
        cal7.set(5, 3);
        cal7.set(11, 23);
        Calendar cal8 = CalendarReset.resetCalendar(cal7, 12, 59, 13, 59);
        cal8.set(1, 2019);
        cal8.set(2, 10);
        cal8.set(5, 26);
        cal8.set(11, 0);
        Calendar cal9 = CalendarReset.resetCalendar(cal8, 12, 0, 13, 0);
        cal9.set(1, 2020);
        cal9.set(2, 0);
        cal9.set(5, 1);
        cal9.set(11, 23);
        Calendar cal10 = CalendarReset.resetCalendar(cal9, 12, 59, 13, 59);
        cal10.set(1, 2019);
        cal10.set(2, 10);
        cal10.set(5, 26);
        cal10.set(11, 0);
        Calendar cal11 = CalendarReset.resetCalendar(cal10, 12, 0, 13, 0);
        cal11.set(1, 2020);
        cal11.set(2, 0);
        cal11.set(5, 2);
        cal11.set(11, 23);
        Calendar cal12 = CalendarReset.resetCalendar(cal11, 12, 59, 13, 59);
        cal12.set(1, 2019);
        cal12.set(2, 10);
        cal12.set(5, 26);
        cal12.set(11, 0);
        Calendar cal13 = CalendarReset.resetCalendar(cal12, 12, 0, 13, 0);
        cal13.set(1, 2020);
        cal13.set(2, 0);
        cal13.set(5, 12);
        cal13.set(11, 23);
        Calendar cal14 = CalendarReset.resetCalendar(cal13, 12, 59, 13, 59);
        cal14.set(1, 2019);
        cal14.set(2, 10);
        cal14.set(5, 26);
        cal14.set(11, 0);
        Calendar cal15 = CalendarReset.resetCalendar(cal14, 12, 0, 13, 0);
        cal15.set(1, 2019);
        cal15.set(2, 11);
        cal15.set(5, 31);
        cal15.set(11, 23);
        Calendar cal16 = CalendarReset.resetCalendar(cal15, 12, 59, 13, 59);
        cal16.set(1, 2019);
        cal16.set(2, 10);
        cal16.set(5, 26);
        cal16.set(11, 0);
        Calendar cal17 = CalendarReset.resetCalendar(cal16, 12, 0, 13, 0);
        cal17.set(1, 2019);
        cal17.set(2, 11);
        cal17.set(5, 15);
        // The last stage sets hour, minute and second directly instead of going through
        // resetCalendar.
        cal17.set(Calendar.HOUR_OF_DAY, 23);
        cal17.set(Calendar.MINUTE, 59);
        cal17.set(Calendar.SECOND, 59);
        // getTimeInMillis makes the Calendar recompute its time from the fields set above.
        cal17.getTimeInMillis();
        // Men get category 10172 with the men's artwork. Everyone else gets category 6798 with the
        // women's artwork. Both are named Subscription Gifts.
        HolidayCategoryShortcut shortcut = ChallengeLauncher.isCurrentMen() ?
                new HolidayCategoryShortcut(10172, R.drawable.m_category_subscriptiongifts, "Subscription Gifts") :
                new HolidayCategoryShortcut(6798, R.drawable.w_category_subscriptiongifts, "Subscription Gifts");

        // The view is logged under the same id and name that the pushed grid receives.
        EventTracker.logCategoryViewed(shortcut.getCategoryId(), shortcut.getName(), EventTracker.LoggingType.LoggingTypeCategoryTypeCategory);
        host.getNavigationActivity().pushPrimaryFragment(ProductGridFragment.newInstance(shortcut.getCategoryId(), shortcut.getName()));
    }
}
