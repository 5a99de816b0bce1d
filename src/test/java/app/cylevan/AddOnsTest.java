package app.cylevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;
import server.Store;
import start.AppDriver;

/** Job 38: a product added from the add-on grid is chosen to ship with the next box; the box cart's flyout closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AddOnsTest {

    @Test
    public void addedProductShipsWithTheBox() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/ship_with_box/featured");
        SampleChoiceTest.choose(app, "Volume Mascara");
        JsonObject factor = Store.byId(BackendServer.get().store.accounts.get(0).getAsJsonArray("box_factors"), "id", 5004);
        JsonArray choices = factor.getAsJsonArray("choices");
        assertEquals(String.valueOf(choices), 1, choices.size());
        assertEquals(505, choices.get(0).getAsJsonObject().get("entity_id").getAsInt());
    }

    @Test
    public void boxCartFlyoutClosesByItsCorner() throws Exception {
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Account");
        assertTrue(app.texts().toString(), app.shows("Tap the box icon to manage your box!"));
        app.tap("Close");
        assertFalse(app.texts().toString(), app.shows("Tap the box icon to manage your box!"));
    }
}
