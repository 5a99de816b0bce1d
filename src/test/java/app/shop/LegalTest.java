/*
 * As a guest, opens the legal screen by deep link and taps Terms And Conditions. It checks the
 * upper-case title and the URL the web view was last given.
 */
package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.calvitec.calvitec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 50: the legal screen (deep link view/legal) opens the terms page. */
@RunWith(RobolectricTestRunner.class)
public class LegalTest {

    @Test
    public void termsOpenFromLegal() throws Exception {
        AppDriver app = new AppDriver().start("NavigationActivity", "enter_as_guest", true).open("calvitec://view/legal");
        app.tap("Terms And Conditions");
        // The title shows in capitals, though the tapped entry is in title case.
        assertTrue(app.texts().toString(), app.shows("TERMS AND CONDITIONS"));
        WebView web = app.activity.findViewById(R.id.web_view_container);
        // Reads Robolectric's record of the web view's loadUrl calls; no network fetch is
        // involved.
        assertEquals("https://www.samplestore.example/about/terms-conditions", shadowOf(web).getLastLoadedUrl());
    }
}
