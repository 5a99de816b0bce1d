/*
 * Sets app_sunset_warning_on and app_sunset_date in the backend's base config before launch. It
 * checks that the warning shows with that date, then taps Continue and checks the warning is gone.
 */
package app.sunset;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/** Job 53: a sunset warning from the config shows over the app and can be passed. */
@RunWith(RobolectricTestRunner.class)
public class SunsetWarningTest {

    @Test
    public void warningCanBeDismissed() throws Exception {
        AppDriver.backend();
        JsonObject config = BackendServer.get().store.config.getAsJsonObject("base_config");
        // The warning flag is set, not app_sunset_on, so the screen can be passed, unlike the
        // forced sunset.
        config.addProperty("app_sunset_warning_on", true);
        config.addProperty("app_sunset_date", "June 30");
        AppDriver app = new AppDriver().launch();
        // June 30 here must match the app_sunset_date set above, since the message shows that
        // date.
        String warning = "This app is going away on June 30. Keep shopping on our website.";
        assertTrue(app.texts().toString(), app.shows(warning));
        app.tap("Continue");
        assertFalse(app.texts().toString(), app.shows(warning));
    }
}
