package app.cylevan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;
import server.Store;
import start.AppDriver;

/** Job 33: a box's screen covers its samples until they are revealed, then lists them to add to the cart, and the backend records the box as opened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BoxRevealTest {

    static JsonObject box(int id) {
        return Store.byId(BackendServer.get().store.accounts.get(0).getAsJsonArray("boxes"), "id", id);
    }

    @Test
    public void revealingSamplesOpensTheBox() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/boxes").tap("NOV 2026");
        assertFalse(box(7102).get("is_opened").getAsBoolean());
        // the overlay covers the samples: a tap on one lands on it and opens nothing
        app.tap("Vitamin C Brightening Serum");
        assertTrue(app.texts().toString(), app.shows("Reveal samples"));
        app.tap("Reveal samples");
        assertTrue(box(7102).get("is_opened").getAsBoolean());
        assertFalse(app.texts().toString(), app.shows("Reveal samples"));
        assertTrue(app.texts().toString(), app.shows("Vitamin C Brightening Serum") && app.shows("Glow Highlighter") && app.shows("ADD TO CART"));
    }
}
