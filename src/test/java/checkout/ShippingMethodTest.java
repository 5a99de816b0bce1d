/*
 * Seeds a one-item cart, opens checkout and taps the standard shipping row to reach the choice of
 * methods, then picks express and confirms with Done. The store's cart must then hold the express
 * method id, and the checkout row must show express with its price.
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

/** Job 27: choosing another shipping method at checkout. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ShippingMethodTest {

    @Test
    public void choosesExpressShipping() throws Exception {
        AppDriver.backend();
        JsonObject account = BackendServer.get().store.accounts.get(0);
        account.add("cart", JsonParser.parseString("{\"items\":[{\"quote_item_id\":9001,\"id\":503,\"quantity\":1}],"
                + "\"coupon\":null,\"shipping_address_id\":null,\"billing_address_id\":null,\"shipping_method_id\":null,\"payment_profile_id\":null,\"use_points\":false}"));
        // The current method's row is what opens the choice, and its label includes the price the
        // test expects.
        AppDriver app = new AppDriver().signIn().tap("Cart").tap("CHECKOUT NOW").tap("Standard (5-7 days) $5.95");

        app.tap("Express (2 days) $14.95").tap("Done");
        // The method is stored under its lower-case string id, not under the label shown.
        assertEquals("express", account.getAsJsonObject("cart").get("shipping_method_id").getAsString());
        assertTrue(app.texts().toString(), app.shows("Express (2 days) $14.95"));
    }
}
