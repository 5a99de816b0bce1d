/*
 * Moves the start of every box factor to a far-off time in the backend's store before signing in.
 * It then opens the women's next box and checks that the screen shows the preview line and no
 * Sample Choice entry.
 */
package app.cylevan;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;
import start.AppDriver;

/** The next box follows its customisation's dates: before choices open it offers only a preview. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BoxFactorStateTest {

    @Test
    public void beforeChoicesOpenTheBoxShowsAPreview() throws Exception {
        AppDriver.backend();
        // The dates are changed before signIn so that the app reads them when it loads the
        // account.
        for (JsonElement e : BackendServer.get().store.accounts.get(0).getAsJsonArray("box_factors")) {
            ((JsonObject) e).addProperty("starts_at", "2099-01-01 00:00:00");
        }
        AppDriver app = new AppDriver().signIn().open("calvitec://view/nmb/women");
        assertTrue(app.texts().toString(), app.shows("Sneak a peek\nat your options."));
        assertTrue(app.texts().toString(), !app.shows("Sample Choice"));
    }
}
