/*
 * Seeds the first account's cart with two units of item 501, signs in, opens checkout and replaces
 * the saved Visa with a newly typed card. The account object in the backend store is then read
 * directly. Its last payment profile must end in 4242, and the cart's payment_profile_id must
 * point at that profile. The checkout must also show the new card.
 */
package checkout;

import static org.junit.Assert.assertEquals;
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

/** Job 29: a new card added at checkout is saved and set as the cart's payment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AddCardTest {

    @Test
    public void paysWithTheNewCard() throws Exception {
        AppDriver.backend();
        JsonObject account = BackendServer.get().store.accounts.get(0);
        // Every checkout choice in the seeded cart is null, so the app has to pick or be given
        // each one; the other checkout tests seed the same shape.
        account.add("cart", JsonParser.parseString("{\"items\":[{\"quote_item_id\":9001,\"id\":501,\"quantity\":2}],"
                + "\"coupon\":null,\"shipping_address_id\":null,\"billing_address_id\":null,\"shipping_method_id\":null,\"payment_profile_id\":null,\"use_points\":false}"));
        AppDriver app = new AppDriver().signIn().tap("Close").tap("Cart").tap("CHECKOUT NOW").tap("Visa ending in 1111");
        app.type("Card number", "4242424242424242").type("MM", "08").type("YY", "30").type("CVV", "123").tap("Done");

        JsonArray cards = account.getAsJsonArray("payment_profiles");
        // The new card is taken to be the last profile, so this relies on new profiles being
        // appended.
        JsonObject card = cards.get(cards.size() - 1).getAsJsonObject();
        assertEquals("4242", card.get("cc_last4").getAsString());
        // Gson compares JsonElements by value, so this checks that the cart refers to the new
        // card's id.
        assertEquals(card.get("id"), account.getAsJsonObject("cart").get("payment_profile_id"));
        assertTrue(app.texts().toString(), app.shows("Visa ending in 4242"));
    }
}
