/*
 * Shows the gift subscription picker, where the user chooses between a women's and a men's
 * subscription gift category. Each time its view is created, it logs a view event, inflates the
 * picker layout, sets a header banner and wires the two buttons. Each button builds a
 * HolidayCategoryShortcut with its own category id and drawable. It then logs a category view for
 * it and pushes a ProductGridFragment for that category onto the navigation activity, and adds a
 * nav title. On resume it asks the navigation activity to refresh its notification dot.
 */
package ixlanix;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvitec.calvitec.R;
import com.calvitec.calvitec.controllers.EventTracker;
import com.calvitec.calvitec.models.shop.HolidayCategoryShortcut;

import java.util.Calendar;
import java.util.HashMap;

import app.api.CalendarFactory;
import app.api.CalendarReset;
import app.discover.ProductGridFragment;
import app.ui.BaseFragment;

public class IxlaNixPickerFragment extends BaseFragment {
    /**
     * Found inside rootView; both category buttons are looked up through it, so they must lie
     * within picker_root_view in the layout.
     */
    public RelativeLayout pickerRootView;

    public View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view event is logged before inflation on every onCreateView call, with a source
        // attribute whose value is null.
        HashMap<String, String> eventAttributes = new HashMap<>();
        eventAttributes.put("source", null);
        EventTracker.logLocalyticsEvent(R.string.localytics_event_gift_sub_viewed,
            "view", "ixlanix",
            eventAttributes);

        rootView = inflater.inflate(R.layout.fragment_gift_subs_picker, container, false);
        pickerRootView = (RelativeLayout) rootView.findViewById(R.id.picker_root_view);

        ImageView headerImage = (ImageView) rootView.findViewById(R.id.gift_sub_picker_header_img);
        // The banner drawable comes from BaseFragment's getBitmapDrawable and is set from code
        // onto the header image.
        headerImage.setImageDrawable(getBitmapDrawable(R.drawable.giftsub_vertical_banner));

        // set up women's button
        pickerRootView.findViewById(R.id.womens_button).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // the date ranges built here are not used
                Calendar startDateCalSales = CalendarFactory.createCalendar(1, 2019, 2, 10);

                startDateCalSales.set(Calendar.DAY_OF_MONTH, 25);
                startDateCalSales.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateCalSales = CalendarReset.resetCalendar(startDateCalSales, 12, 0, 13, 0);

                endDateCalSales.set(Calendar.YEAR, 2020);
                endDateCalSales.set(Calendar.MONTH, 0);
                endDateCalSales.set(Calendar.DAY_OF_MONTH, 2);
                endDateCalSales.set(Calendar.HOUR_OF_DAY, 23);
                Calendar startDateCalSale = CalendarReset.resetCalendar(endDateCalSales, 12, 59, 13, 59);

                startDateCalSale.set(Calendar.YEAR, 2019);
                startDateCalSale.set(Calendar.MONTH, 10);
                startDateCalSale.set(Calendar.DAY_OF_MONTH, 25);
                startDateCalSale.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateCalSale = CalendarReset.resetCalendar(startDateCalSale, 12, 0, 13, 0);

                endDateCalSale.set(Calendar.YEAR, 2019);
                endDateCalSale.set(Calendar.MONTH, 11);
                endDateCalSale.set(Calendar.DAY_OF_MONTH, 2);
                endDateCalSale.set(Calendar.HOUR_OF_DAY, 23);
                Calendar startDateCalGift = CalendarReset.resetCalendar(endDateCalSale, 12, 59, 13, 59);

                startDateCalGift.set(Calendar.YEAR, 2019);
                startDateCalGift.set(Calendar.MONTH, 10);
                startDateCalGift.set(Calendar.DAY_OF_MONTH, 25);
                startDateCalGift.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateGift = CalendarReset.resetCalendar(startDateCalGift, 12, 0, 13, 0);

                endDateGift.set(Calendar.YEAR, 2019);
                endDateGift.set(Calendar.MONTH, 10);
                endDateGift.set(Calendar.DAY_OF_MONTH, 30);
                endDateGift.set(Calendar.HOUR_OF_DAY, 23);
                Calendar startDateCalGifts = CalendarReset.resetCalendar(endDateGift, 12, 59, 13, 59);

                startDateCalGifts.set(Calendar.YEAR, 2019);
                startDateCalGifts.set(Calendar.MONTH, 10);
                startDateCalGifts.set(Calendar.DAY_OF_MONTH, 26);
                startDateCalGifts.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateGifts = CalendarReset.resetCalendar(startDateCalGifts, 12, 0, 13, 0);

                endDateGifts.set(Calendar.YEAR, 2019);
                endDateGifts.set(Calendar.MONTH, 11);
                endDateGifts.set(Calendar.DAY_OF_MONTH, 3);
                endDateGifts.set(Calendar.HOUR_OF_DAY, 23);
                Calendar startDateCurateCal = CalendarReset.resetCalendar(endDateGifts, 12, 59, 13, 59);

                startDateCurateCal.set(Calendar.YEAR, 2019);
                startDateCurateCal.set(Calendar.MONTH, 10);
                startDateCurateCal.set(Calendar.DAY_OF_MONTH, 26);
                startDateCurateCal.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateCurate = CalendarReset.resetCalendar(startDateCurateCal, 12, 0, 13, 0);

                endDateCurate.set(Calendar.YEAR, 2020);
                endDateCurate.set(Calendar.MONTH, 0);
                endDateCurate.set(Calendar.DAY_OF_MONTH, 1);
                endDateCurate.set(Calendar.HOUR_OF_DAY, 23);
                Calendar dateCal = CalendarReset.resetCalendar(endDateCurate, 12, 59, 13, 59);

                dateCal.set(Calendar.YEAR, 2019);
                dateCal.set(Calendar.MONTH, 10);
                dateCal.set(Calendar.DAY_OF_MONTH, 26);
                dateCal.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateBestSellers = CalendarReset.resetCalendar(dateCal, 12, 0, 13, 0);

                endDateBestSellers.set(Calendar.YEAR, 2020);
                endDateBestSellers.set(Calendar.MONTH, 0);
                endDateBestSellers.set(Calendar.DAY_OF_MONTH, 2);
                endDateBestSellers.set(Calendar.HOUR_OF_DAY, 23);
                Calendar startDateAheadCal = CalendarReset.resetCalendar(endDateBestSellers, 12, 59, 13, 59);

                startDateAheadCal.set(Calendar.YEAR, 2019);
                startDateAheadCal.set(Calendar.MONTH, 10);
                startDateAheadCal.set(Calendar.DAY_OF_MONTH, 26);
                startDateAheadCal.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateOneStepAhead = CalendarReset.resetCalendar(startDateAheadCal, 12, 0, 13, 0);

                endDateOneStepAhead.set(Calendar.YEAR, 2020);
                endDateOneStepAhead.set(Calendar.MONTH, 0);
                endDateOneStepAhead.set(Calendar.DAY_OF_MONTH, 12);
                endDateOneStepAhead.set(Calendar.HOUR_OF_DAY, 23);
                Calendar startDateMeltdownCal = CalendarReset.resetCalendar(endDateOneStepAhead, 12, 59, 13, 59);

                startDateMeltdownCal.set(Calendar.YEAR, 2019);
                startDateMeltdownCal.set(Calendar.MONTH, 10);
                startDateMeltdownCal.set(Calendar.DAY_OF_MONTH, 26);
                startDateMeltdownCal.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateJanuaryMeltdown = CalendarReset.resetCalendar(startDateMeltdownCal, 12, 0, 13, 0);

                endDateJanuaryMeltdown.set(Calendar.YEAR, 2019);
                endDateJanuaryMeltdown.set(Calendar.MONTH, 11);
                endDateJanuaryMeltdown.set(Calendar.DAY_OF_MONTH, 31);
                endDateJanuaryMeltdown.set(Calendar.HOUR_OF_DAY, 23);
                Calendar startDateRoutineCal = CalendarReset.resetCalendar(endDateJanuaryMeltdown, 12, 59, 13, 59);

                startDateRoutineCal.set(Calendar.YEAR, 2019);
                startDateRoutineCal.set(Calendar.MONTH, 10);
                startDateRoutineCal.set(Calendar.DAY_OF_MONTH, 26);
                startDateRoutineCal.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateSimpleRoutine = CalendarReset.resetCalendar(startDateRoutineCal, 12, 0, 13, 0);

                endDateSimpleRoutine.set(Calendar.YEAR, 2019);
                endDateSimpleRoutine.set(Calendar.MONTH, 11);
                endDateSimpleRoutine.set(Calendar.DAY_OF_MONTH, 15);
                endDateSimpleRoutine.set(Calendar.HOUR_OF_DAY, 23);
                endDateSimpleRoutine.set(Calendar.MINUTE, 59);
                endDateSimpleRoutine.set(Calendar.SECOND, 59);
                endDateSimpleRoutine.getTimeInMillis();


                // The shortcut's id and name are read back for both the log entry and the product
                // grid, so logging and navigation always use the same category.
                HolidayCategoryShortcut revisedShortcut = new HolidayCategoryShortcut(6798, R.drawable.w_category_subscriptiongifts, "Subscription Gifts");

                // Logged before navigating, under the plain category logging type.
                EventTracker.logCategoryViewed(revisedShortcut.getCategoryId(), revisedShortcut.getName(), EventTracker.LoggingType.LoggingTypeCategoryTypeCategory);

                // Pushes a product grid for the shortcut's category and name, then adds the
                // capitalized gift string as a nav title.
                getNavigationActivity().pushPrimaryFragment(ProductGridFragment.newInstance(revisedShortcut.getCategoryId(), revisedShortcut.getName()));
                getNavigationActivity().addNavTitle(getStringSafe(R.string.gift_calvitec_capitalized));
            }

        });
        // set up men's button
        pickerRootView.findViewById(R.id.mens_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // the date ranges built here are not used
                Calendar startDateCalSales = CalendarFactory.createCalendar(1, 2019, 2, 10);

                startDateCalSales.set(Calendar.DAY_OF_MONTH, 25);
                startDateCalSales.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateCalSales = CalendarReset.resetCalendar(startDateCalSales, 12, 0, 13, 0);

                endDateCalSales.set(Calendar.YEAR, 2020);
                endDateCalSales.set(Calendar.MONTH, 0);
                endDateCalSales.set(Calendar.DAY_OF_MONTH, 2);
                endDateCalSales.set(Calendar.HOUR_OF_DAY, 23);
                Calendar startDateCalSale = CalendarReset.resetCalendar(endDateCalSales, 12, 59, 13, 59);

                startDateCalSale.set(Calendar.YEAR, 2019);
                startDateCalSale.set(Calendar.MONTH, 10);
                startDateCalSale.set(Calendar.DAY_OF_MONTH, 25);
                startDateCalSale.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateCalSale = CalendarReset.resetCalendar(startDateCalSale, 12, 0, 13, 0);

                endDateCalSale.set(Calendar.YEAR, 2019);
                endDateCalSale.set(Calendar.MONTH, 11);
                endDateCalSale.set(Calendar.DAY_OF_MONTH, 2);
                endDateCalSale.set(Calendar.HOUR_OF_DAY, 23);
                Calendar startDateCalGift = CalendarReset.resetCalendar(endDateCalSale, 12, 59, 13, 59);

                startDateCalGift.set(Calendar.YEAR, 2019);
                startDateCalGift.set(Calendar.MONTH, 10);
                startDateCalGift.set(Calendar.DAY_OF_MONTH, 25);
                startDateCalGift.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateGift = CalendarReset.resetCalendar(startDateCalGift, 12, 0, 13, 0);

                endDateGift.set(Calendar.YEAR, 2019);
                endDateGift.set(Calendar.MONTH, 10);
                endDateGift.set(Calendar.DAY_OF_MONTH, 30);
                endDateGift.set(Calendar.HOUR_OF_DAY, 23);
                Calendar startDateCalGifts = CalendarReset.resetCalendar(endDateGift, 12, 59, 13, 59);

                startDateCalGifts.set(Calendar.YEAR, 2019);
                startDateCalGifts.set(Calendar.MONTH, 10);
                startDateCalGifts.set(Calendar.DAY_OF_MONTH, 26);
                startDateCalGifts.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateGifts = CalendarReset.resetCalendar(startDateCalGifts, 12, 0, 13, 0);

                endDateGifts.set(Calendar.YEAR, 2019);
                endDateGifts.set(Calendar.MONTH, 11);
                endDateGifts.set(Calendar.DAY_OF_MONTH, 3);
                endDateGifts.set(Calendar.HOUR_OF_DAY, 23);
                Calendar startDateCurateCal = CalendarReset.resetCalendar(endDateGifts, 12, 59, 13, 59);

                startDateCurateCal.set(Calendar.YEAR, 2019);
                startDateCurateCal.set(Calendar.MONTH, 10);
                startDateCurateCal.set(Calendar.DAY_OF_MONTH, 26);
                startDateCurateCal.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateCurate = CalendarReset.resetCalendar(startDateCurateCal, 12, 0, 13, 0);

                endDateCurate.set(Calendar.YEAR, 2020);
                endDateCurate.set(Calendar.MONTH, 0);
                endDateCurate.set(Calendar.DAY_OF_MONTH, 1);
                endDateCurate.set(Calendar.HOUR_OF_DAY, 23);
                Calendar dateCal = CalendarReset.resetCalendar(endDateCurate, 12, 59, 13, 59);

                dateCal.set(Calendar.YEAR, 2019);
                dateCal.set(Calendar.MONTH, 10);
                dateCal.set(Calendar.DAY_OF_MONTH, 26);
                dateCal.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateBestSellers = CalendarReset.resetCalendar(dateCal, 12, 0, 13, 0);

                endDateBestSellers.set(Calendar.YEAR, 2020);
                endDateBestSellers.set(Calendar.MONTH, 0);
                endDateBestSellers.set(Calendar.DAY_OF_MONTH, 2);
                endDateBestSellers.set(Calendar.HOUR_OF_DAY, 23);
                Calendar startDateAheadCal = CalendarReset.resetCalendar(endDateBestSellers, 12, 59, 13, 59);

                startDateAheadCal.set(Calendar.YEAR, 2019);
                startDateAheadCal.set(Calendar.MONTH, 10);
                startDateAheadCal.set(Calendar.DAY_OF_MONTH, 26);
                startDateAheadCal.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateOneStepAhead = CalendarReset.resetCalendar(startDateAheadCal, 12, 0, 13, 0);

                endDateOneStepAhead.set(Calendar.YEAR, 2020);
                endDateOneStepAhead.set(Calendar.MONTH, 0);
                endDateOneStepAhead.set(Calendar.DAY_OF_MONTH, 12);
                endDateOneStepAhead.set(Calendar.HOUR_OF_DAY, 23);
                Calendar startDateMeltdownCal = CalendarReset.resetCalendar(endDateOneStepAhead, 12, 59, 13, 59);

                startDateMeltdownCal.set(Calendar.YEAR, 2019);
                startDateMeltdownCal.set(Calendar.MONTH, 10);
                startDateMeltdownCal.set(Calendar.DAY_OF_MONTH, 26);
                startDateMeltdownCal.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateJanuaryMeltdown = CalendarReset.resetCalendar(startDateMeltdownCal, 12, 0, 13, 0);

                endDateJanuaryMeltdown.set(Calendar.YEAR, 2019);
                endDateJanuaryMeltdown.set(Calendar.MONTH, 11);
                endDateJanuaryMeltdown.set(Calendar.DAY_OF_MONTH, 31);
                endDateJanuaryMeltdown.set(Calendar.HOUR_OF_DAY, 23);
                Calendar startDateRoutineCal = CalendarReset.resetCalendar(endDateJanuaryMeltdown, 12, 59, 13, 59);

                startDateRoutineCal.set(Calendar.YEAR, 2019);
                startDateRoutineCal.set(Calendar.MONTH, 10);
                startDateRoutineCal.set(Calendar.DAY_OF_MONTH, 26);
                startDateRoutineCal.set(Calendar.HOUR_OF_DAY, 0);
                Calendar endDateSimpleRoutine = CalendarReset.resetCalendar(startDateRoutineCal, 12, 0, 13, 0);

                endDateSimpleRoutine.set(Calendar.YEAR, 2019);
                endDateSimpleRoutine.set(Calendar.MONTH, 11);
                endDateSimpleRoutine.set(Calendar.DAY_OF_MONTH, 15);
                endDateSimpleRoutine.set(Calendar.HOUR_OF_DAY, 23);
                endDateSimpleRoutine.set(Calendar.MINUTE, 59);
                endDateSimpleRoutine.set(Calendar.SECOND, 59);
                endDateSimpleRoutine.getTimeInMillis();


                // Same flow as the women's button, but with the men's category id and the men's
                // drawable; the name and nav title are the same.
                HolidayCategoryShortcut revisedShortcut = new HolidayCategoryShortcut(10172, R.drawable.m_category_subscriptiongifts, "Subscription Gifts");

                // Logged with the same logging type the women's button uses.
                EventTracker.logCategoryViewed(revisedShortcut.getCategoryId(), revisedShortcut.getName(), EventTracker.LoggingType.LoggingTypeCategoryTypeCategory);

                // Navigation matches the women's button: push the grid for this category, then add
                // the same nav title.
                getNavigationActivity().pushPrimaryFragment(ProductGridFragment.newInstance(revisedShortcut.getCategoryId(), revisedShortcut.getName()));
                getNavigationActivity().addNavTitle(getStringSafe(R.string.gift_calvitec_capitalized));
            }

        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reaches the notification dot through getNavigationActivity() rather than casting
        // getActivity() as the email form does.
        getNavigationActivity().refreshNotificationDot();
    }

}
