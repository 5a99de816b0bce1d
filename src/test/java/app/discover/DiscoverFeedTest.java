package app.discover;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 10: the Discover feed shows the backend's feed, and a product card opens its product page. */
@RunWith(RobolectricTestRunner.class)
public class DiscoverFeedTest {

    @Test
    public void feedProductOpensItsPage() throws Exception {
        AppDriver app = new AppDriver().signIn();
        assertTrue(app.texts().toString(), app.shows("Daily Hydrating Cream") && app.shows("$28.00"));
        app.tap("Daily Hydrating Cream");
        assertTrue(app.texts().toString(), app.shows("DAILY HYDRATING CREAM") && app.shows("20% off items that ship with your box"));
    }
}
