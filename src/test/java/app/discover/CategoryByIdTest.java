package app.discover;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 14: a brand link lists that brand's products only, and a product opens its page. */
@RunWith(RobolectricTestRunner.class)
public class CategoryByIdTest {

    @Test
    public void brandLinkListsItsProducts() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/shop/brands/2");
        assertTrue(app.texts().toString(), app.shows("Beard Oil") && !app.shows("Daily Hydrating Cream"));
        app.tap("Beard Oil");
        assertTrue(app.texts().toString(), app.shows("BEARD OIL") && app.shows("$24.00"));
    }
}
