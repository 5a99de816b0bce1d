/*
 * Starts the app as a guest on the navigation screen, taps Menu and then Sale, and checks the URL
 * that the activity's web view was last told to load.
 */
package app.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.calvitec.calvitec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 52: the menu's Sale item opens the sale page. */
@RunWith(RobolectricTestRunner.class)
public class SaleTest {

    @Test
    public void saleOpensPage() throws Exception {
        AppDriver app = new AppDriver().start("NavigationActivity", "enter_as_guest", true).tap("Menu").tap("Sale");
        System.err.println("@@@ " + app.texts());
        WebView web = app.activity.findViewById(R.id.web_view_container);
        // Robolectric's shadow keeps a record of the URLs passed to the WebView, so the check
        // reads that record and no page is fetched.
        assertEquals("https://www.shop.example/beauty-grooming-clearance-sale", shadowOf(web).getLastLoadedUrl());
    }
}
