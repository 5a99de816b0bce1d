/*
 * Seeds a cart of two units of item 501 and opens the promo field at checkout. An unknown code is
 * applied first: the stored coupon must stay JSON null and a Whoops! dialog must show. After the
 * dialog is dismissed, a known code is applied, and both the store and the receipt must show it.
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

/** Job 28: a promo code entered at checkout; a code the backend refuses leaves the cart as it was. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class PromoGiftTest {

    @Test
    public void refusesAnUnknownCodeThenAppliesAGoodOne() throws Exception {
        AppDriver.backend();
        JsonObject account = BackendServer.get().store.accounts.get(0);
        account.add("cart", JsonParser.parseString("{\"items\":[{\"quote_item_id\":9001,\"id\":501,\"quantity\":2}],"
                + "\"coupon\":null,\"shipping_address_id\":null,\"billing_address_id\":null,\"shipping_method_id\":null,\"payment_profile_id\":null,\"use_points\":false}"));
        AppDriver app = new AppDriver().signIn().tap("Cart").tap("CHECKOUT NOW").tap("Add a promo code or gift card");

        app.type("Enter a promo code or gift card", "NOSUCHCODE").tap("Apply");
        // This uses isJsonNull rather than a Java null check, because the seeded cart holds an
        // explicit JSON null.
        assertTrue(account.getAsJsonObject("cart").get("coupon").isJsonNull());
        assertTrue(app.texts().toString(), app.shows("Whoops!"));

        app.tap("DISMISS").type("Enter a promo code or gift card", "WELCOME10").tap("Apply");
        assertEquals("WELCOME10", account.getAsJsonObject("cart").get("coupon").getAsString());
        // 10% of the 56.00 subtotal for two units gives the 5.60 discount.
        assertTrue(app.texts().toString(), app.shows("WELCOME10") && app.shows("-$5.60")); // the receipt's discount row
    }
}
