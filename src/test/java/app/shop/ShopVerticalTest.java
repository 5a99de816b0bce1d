package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.calvitec.calvitec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 12: a vertical's shop lists the catalog's categories; a category opens its grid, and Back returns with the shop's title. */
@RunWith(RobolectricTestRunner.class)
public class ShopVerticalTest {

    @Test
    public void verticalLinkListsCategoriesAndBackKeepsTitle() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/shop/verticals/2");
        assertTrue(app.texts().toString(), app.shows("Grooming") && app.shows("Shave") && !app.shows("Skincare"));
        app.tap("Shave");
        assertTrue(app.texts().toString(), app.shows("Precision Shave Gel") && app.shows("SHAVE"));
        app.back();
        assertEquals("SHOP", ((TextView) app.activity.findViewById(R.id.navigation_title_item)).getText().toString());
        assertTrue(app.texts().toString(), app.shows("Grooming"));
    }
}
