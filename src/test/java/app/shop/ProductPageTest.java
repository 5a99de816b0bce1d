package app.shop;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 16: a product link opens the page with the backend's title, price and option name. */
@RunWith(RobolectricTestRunner.class)
public class ProductPageTest {

    @Test
    public void productLinkShowsProduct() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/products/504");
        assertTrue(app.texts().toString(), app.shows("SATIN LIPSTICK") && app.shows("Satin Lipstick") && app.shows("$22.00"));
    }
}
