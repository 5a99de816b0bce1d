package ixlanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/** Job 31: a gift plan picked from the gift screen goes to the cart with its recipient. */
@RunWith(RobolectricTestRunner.class)
public class GiftSubscriptionTest {

    static JsonArray cartItems() {
        JsonObject account = BackendServer.get().store.accounts.get(0);
        return account.get("cart").isJsonNull() ? new JsonArray() : account.getAsJsonObject("cart").getAsJsonArray("items");
    }

    @Test
    public void giftPlanGoesToTheCartWithItsRecipient() throws Exception {
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Gift Calvitec").tap("Women").tap("Gift: Monthly Beauty Box");

        // a recipient without a valid address is refused before anything is sent
        app.type("Recipient email", "friend").tap("Add to cart");
        assertEquals(0, cartItems().size());
        app.tap("DISMISS");
        // a name with a digit is refused, and the message names the name
        app.type("Your name", "D4na").type("Recipient email", "friend@example.com").tap("Add to cart");
        assertTrue(app.texts().toString(), app.shows("First Name") && cartItems().size() == 0);
        app.tap("DISMISS").type("Your name", "Dana");

        app.type("Recipient email", "friend@example.com").tap("Add to cart");
        assertEquals(1, cartItems().size());
        JsonObject line = cartItems().get(0).getAsJsonObject();
        assertEquals(611, line.get("id").getAsInt());
        assertEquals("friend@example.com", line.getAsJsonObject("gift").get("recipient_email").getAsString());
        assertTrue(app.texts().toString(), app.shows("SUBSCRIPTION GIFTS"));
    }
}
