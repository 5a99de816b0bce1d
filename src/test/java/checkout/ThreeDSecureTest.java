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

/** Job 25's 3-D Secure step: a card added at checkout asks for it, and the challenge is not authenticated. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ThreeDSecureTest {

    @Test
    public void aFailedChallengePlacesNoOrder() throws Exception {
        AppDriver.backend();
        JsonObject account = BackendServer.get().store.accounts.get(0);
        account.add("cart", JsonParser.parseString("{\"items\":[{\"quote_item_id\":9001,\"id\":501,\"quantity\":1}],"
                + "\"coupon\":null,\"shipping_address_id\":null,\"billing_address_id\":null,\"shipping_method_id\":null,\"payment_profile_id\":null,\"use_points\":false}"));
        AppDriver app = new AppDriver().signIn().tap("Cart").tap("CHECKOUT NOW").tap("Visa ending in 1111");
        app.type("Card number", "4000000000001091").type("MM", "12").type("YY", "39").type("CVV", "123").tap("Done");
        assertTrue(app.texts().toString(), app.shows("Visa ending in 1091"));

        app.tap("PLACE ORDER"); // the stand-in's challenge screen ends at once, leaving the checkout shown
        assertTrue(app.texts().toString(), app.shows("We couldn't place your order. Please try again."));
        // the app's Cardinal session came back with the device data's reference, and a challenge was asked for
        assertTrue(account.getAsJsonObject("cart").get("three_ds").getAsString().startsWith("3:"));
        assertEquals(1, account.getAsJsonArray("orders").size());
    }
}
