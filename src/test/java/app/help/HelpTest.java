package app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.calvitec.calvitec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.AppDriver;

/** Job 49: "Get support" shows the help screen, whose help centre opens the site's help pages; support links open the configured page. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpCentreOpensHelpPages() throws Exception {
        AppDriver app = new AppDriver().start("NavigationActivity", "enter_as_guest", true);
        app.tap("Menu").tap("Get support").tap("Help centre");
        WebView web = app.activity.findViewById(R.id.web_view_container);
        assertEquals("https://www.samplestore.example/help?hideNavigation=true&isFromNativeApp=true", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void supportLinkOpensConfiguredPage() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/support");
        WebView web = app.activity.findViewById(R.id.web_view_container);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://www.samplestore.example/help"));
    }
}
