package app.discover;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.calvitec.calvitec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/**
 * Job 11: a category's grid lists its products; refining the sort by price reorders it, cheapest first;
 * the filter's price slider, dragged, narrows it to the products under that price.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductGridTest {

    @Test
    public void sortByPriceReordersGrid() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/shop/verticals/1").tap("Skincare");
        assertTrue(app.texts().toString(), app.shows("Daily Hydrating Cream") && !app.shows("Gentle Foaming Cleanser"));
        app.tap("Refine").tap("Featured").tap("Price");
        View results = app.activity.findViewById(R.id.results_button);
        if (results != null && results.isShown()) {
            results.performClick();
            AppDriver.settle();
        }
        assertTrue(app.texts().toString(), app.texts().indexOf("Gentle Foaming Cleanser") >= 0
                && app.texts().indexOf("Gentle Foaming Cleanser") < app.texts().indexOf("Daily Hydrating Cream"));
    }

    @Test
    public void priceSliderNarrowsGrid() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/shop/verticals/1").tap("Skincare");
        app.tap("Refine").drag("#price_slider", 95, 30); // the upper thumb, from $100 down to $25
        assertTrue(app.texts().toString(), app.shows("Gentle Foaming Cleanser")
                && !app.shows("Daily Hydrating Cream") && !app.shows("Vitamin C Brightening Serum"));
    }
}
