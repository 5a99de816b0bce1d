/*
 * Opens support in three ways and checks where each one lands. The help centre is checked through
 * the web view's last loaded URL, Email us through the mail intent inside the started chooser, and
 * the support link through the prefix of the loaded URL. The email test rewrites the support entry
 * in the backend config to a mailto entry and puts the old entry back afterwards.
 */
package app.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.calvitec.calvitec.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

import start.AppDriver;

/** Job 49: "Get support" shows the help screen, whose help centre opens the site's help pages and whose Email us writes to a mailto support's address; support links open the configured page. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void helpCentreOpensHelpPages() throws Exception {
        // The app starts as a guest, with no sign-in.
        AppDriver app = new AppDriver().start("NavigationActivity", "enter_as_guest", true);
        app.tap("Menu").tap("Get support").tap("Help centre");
        WebView web = app.activity.findViewById(R.id.web_view_container);
        assertEquals("https://www.samplestore.example/help?hideNavigation=true&isFromNativeApp=true", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void emailUsWritesToMailtoSupport() throws Exception {
        AppDriver.backend();
        JsonObject config = BackendServer.get().store.config.getAsJsonObject("base_config");
        JsonObject support = config.getAsJsonObject("support");
        // The config is changed before the app starts, so that the app reads the mailto entry.
        config.add("support", JsonParser.parseString("{\"type\":\"mailto\",\"value\":\"mailto://help@samplestore.example\"}"));
        try {
            AppDriver app = new AppDriver().start("NavigationActivity", "enter_as_guest", true).tap("Menu").tap("Get support");
            app.activity.findViewById(R.id.email_button).performClick(); // a tap through the driver would take the chooser it starts
            Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("help@samplestore.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        } finally {
            // This sits in finally so that the original support entry comes back even when an
            // assertion fails.
            config.add("support", support);
        }
    }

    @Test
    public void supportLinkOpensConfiguredPage() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/support");
        WebView web = app.activity.findViewById(R.id.web_view_container);
        // Only the prefix is checked, so any query on the loaded page is allowed.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().startsWith("https://www.samplestore.example/help"));
    }
}
