/*
 * Seeds a two-item cart, signs in and opens checkout, then checks the defaults shown: the saved
 * Visa, standard shipping and a 79.92 total. Placing the order is checked first in the backend
 * store, which must hold a second order with that total and card and an emptied cart, then in the
 * app's confirmation. The test ends by leaving the confirmation and pressing Back twice until the
 * activity finishes.
 */
package checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;
import start.AppDriver;

/** Job 25: checking out the cart with the default address, the cheapest shipping and the saved card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CheckoutTest {

    @Test
    public void placesTheOrderWithTheSavedCard() throws Exception {
        AppDriver.backend();
        JsonObject account = BackendServer.get().store.accounts.get(0);
        // Two units of 501 and one of 503 make up the 74.00 subtotal that the total comment below
        // builds on.
        account.add("cart", JsonParser.parseString("{\"items\":[{\"quote_item_id\":9001,\"id\":501,\"quantity\":2},{\"quote_item_id\":9002,\"id\":503,\"quantity\":1}],"
                + "\"coupon\":null,\"shipping_address_id\":null,\"billing_address_id\":null,\"shipping_method_id\":null,\"payment_profile_id\":null,\"use_points\":false}"));
        AppDriver app = new AppDriver().signIn().tap("Cart").tap("CHECKOUT NOW");
        assertTrue(app.texts().toString(), app.shows("Visa ending in 1111") && app.shows("Standard (5-7 days) $5.95"));
        // 74.00 plus 8% tax is 74.00 + 5.92 = 79.92; the 5.95 shipping shown is not added.
        assertTrue(app.texts().toString(), app.shows("$79.92") && app.shows("PLACE ORDER"));

        app.tap("PLACE ORDER");
        JsonArray orders = account.getAsJsonArray("orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        // The account already held one order, so a count of two means placing the order added
        // exactly one.
        assertEquals(2, orders.size());
        assertEquals("79.92", order.getAsJsonObject("receipt").get("total").getAsString()); // 74.00 + 8% tax, free shipping over 50
        assertEquals("1111", order.get("cc_last4").getAsString());
        // The cart stays on the account with an empty items list.
        assertEquals(0, account.getAsJsonObject("cart").getAsJsonArray("items").size());
        assertTrue(app.texts().toString(), app.shows("Thanks! Your order has been placed."));

        app.tap("Keep shopping");
        assertFalse(app.texts().toString(), app.shows("CHECKOUT"));
        // Back closes the cart left open, and Back on the first screen then leaves the app again
        app.back().back();
        // isFinishing means the second Back left the app rather than moving to another screen.
        assertTrue(app.activity.isFinishing());
    }
}
