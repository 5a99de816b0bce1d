/*
 * Seeds the first account's cart with two units of item 501, signs in and opens the cart drawer.
 * The test then raises the quantity and removes the line. Each step is checked both in the backend
 * store, read through cart(), and in the drawer's texts, so the server and the screen must agree.
 */
package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;
import start.AppDriver;

/** Job 24: the cart in the right-hand drawer, opened from the header's cart icon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CartTest {

    /**
     * Looked up on each call rather than kept, so every assertion sees the cart as the store holds
     * it at that moment.
     */
    static JsonObject cart() {
        return BackendServer.get().store.accounts.get(0).getAsJsonObject("cart");
    }

    @Test
    public void changesAQuantityThenRemovesTheItem() throws Exception {
        AppDriver.backend();
        BackendServer.get().store.accounts.get(0).add("cart", JsonParser.parseString("{\"items\":[{\"quote_item_id\":9001,\"id\":501,\"quantity\":2}],"
                + "\"coupon\":null,\"shipping_address_id\":null,\"billing_address_id\":null,\"shipping_method_id\":null,\"payment_profile_id\":null,\"use_points\":false}"));
        AppDriver app = new AppDriver().signIn().tap("Cart");
        // Two units at 28.00 give the 56.00 line total.
        assertTrue(app.texts().toString(), app.shows("Daily Hydrating Cream") && app.shows("Qty: 2") && app.shows("$56.00"));
        // 4.48 is 8% of 56.00, and 60.48 is 56.00 + 4.48.
        assertTrue(app.texts().toString(), app.shows("$4.48") && app.shows("$60.48") && app.shows("CHECKOUT NOW")); // every receipt row and its button

        app.tap("Edit").tap("One more").tap("Update");
        // One more and then Update take 2 to 3, which at 28.00 each shows 84.00.
        assertEquals(3, cart().getAsJsonArray("items").get(0).getAsJsonObject().get("quantity").getAsInt());
        assertTrue(app.texts().toString(), app.shows("Qty: 3") && app.shows("$84.00"));

        app.tap("Edit").tap("Remove");
        // Remove leaves the cart in place with an empty items array.
        assertEquals(0, cart().getAsJsonArray("items").size());
        assertTrue(app.texts().toString(), !app.shows("Qty: 3") && app.shows("Your cart is empty."));
    }
}
