/*
 * Adds a card in the account settings, choosing a saved address for billing, and checks the card
 * stored by the fake backend and its masked line on screen.
 */
package app.account.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.BackendServer;
import start.AppDriver;

/** Job 45: a card added in the account settings with a saved billing address. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SavedCardsTest {

    @Test
    public void addsACard() throws Exception {
        AppDriver app = new AppDriver().signIn().tap("Menu").tap("Account").tap("Settings").tap("Add new card");
        // Each field is tapped before typing so that it takes focus; the expiry is typed as MM/YY.
        app.tap("#credit_card_field").type("#credit_card_field", "4242424242424242").tap("#month_year_field")
                .type("#month_year_field", "08/30").tap("#cvv_field").type("#cvv_field", "123");
        // "No address set" opens the address choice, and SHOP BILLING picks the saved billing
        // address.
        app.tap("No address set").tap("SHOP BILLING").tap("Save");

        JsonArray cards = BackendServer.get().store.accounts.get(0).getAsJsonArray("payment_profiles");
        // The new card is read from the end of the list, after the account's existing cards.
        JsonObject card = cards.get(cards.size() - 1).getAsJsonObject();
        // The backend keeps only the last four digits of 4242424242424242.
        assertEquals("4242", card.get("cc_last4").getAsString());
        // The card must carry the id of the address chosen under SHOP BILLING.
        assertEquals(2001, card.get("billing_address_id").getAsInt());
        assertTrue(app.texts().toString(), app.shows("**** 4242"));
    }
}
