package app.maintenance;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;
import start.AppDriver;

/** The alarm set on each resume fetches the remote config; the status it broadcasts shows or hides the sunset. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class RemoteConfigAlarmTest {

    @Test
    public void alarmShowsThenHidesTheSunset() throws Exception {
        AppDriver app = new AppDriver().start("NavigationActivity", "enter_as_guest", true);
        JsonObject config = BackendServer.get().store.config.getAsJsonObject("remote_config");
        config.addProperty("maintenanceOnUS", "true");
        config.addProperty("maintenanceMessageUS", "Back at noon");
        app.wait(1); // the alarm set on the start comes due
        assertTrue(app.texts().toString(), app.shows("Back at noon"));
        config.addProperty("maintenanceOnUS", "false");
        resume(app);
        app.wait(1);
        assertFalse(app.texts().toString(), app.shows("Back at noon"));
        // Back is no longer held by the notice: it leaves a product page for the feed
        app.tap("Daily Hydrating Cream");
        assertTrue(app.texts().toString(), app.shows("DAILY HYDRATING CREAM"));
        app.back();
        assertFalse(app.texts().toString(), app.shows("DAILY HYDRATING CREAM"));
    }

    private static void resume(AppDriver app) {
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(app.activity);
        host.callActivityOnResume(app.activity);
    }
}
