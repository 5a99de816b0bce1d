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

/** Job 38: products added from the add-on grid ship with the next box; the box cart's totals follow a removal; its flyout closes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AddOnsTest {

    @Test
    public void addedProductsShipWithTheBox() throws Exception {
        AppDriver app = new AppDriver().signIn();
        assertTrue(app.texts().toString(), app.shows("Tap the box icon to manage your box!"));
        app.tap("Close"); // the box cart's flyout, by its corner
        assertFalse(app.texts().toString(), app.shows("Tap the box icon to manage your box!"));
        app.open("calvitec://view/ship_with_box/featured");
        SampleChoiceTest.choose(app, "Volume Mascara");
        SampleChoiceTest.choose(app, "Daily Hydrating Cream");
        JsonObject factor = Store.byId(BackendServer.get().store.accounts.get(0).getAsJsonArray("box_factors"), "id", 5004);
        JsonArray choices = factor.getAsJsonArray("choices");
        assertEquals(String.valueOf(choices), 2, choices.size());

        // the box cart (the header's count opens it) removes the $28.00 one: 20% off the $19.50 one is left
        app.tap("2").tap("-").tap("Remove");
        assertEquals(String.valueOf(choices), 1, choices.size());
        assertEquals(505, choices.get(0).getAsJsonObject().get("entity_id").getAsInt());
        assertTrue(app.texts().toString(), app.shows("$19.50") && app.shows("-$3.90") && app.shows("$15.60 (+ tax)"));
    }
}
