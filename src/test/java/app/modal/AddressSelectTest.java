/*
 * Gives the first backend account's cart one item, with its shipping, billing, method and payment
 * choices left empty. The test then signs in, opens checkout and taps the current shipping
 * address. It picks another saved address and checks both the backend cart and the checkout
 * screen.
 */
package app.modal;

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

/** Job 26: choosing another saved address for the checkout's shipping. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AddressSelectTest {

    @Test
    public void shipsToAnotherSavedAddress() throws Exception {
        // Runs before the store is read and edited, so the cart seeded below is in place before
        // sign-in and checkout read it.
        AppDriver.backend();
        JsonObject account = BackendServer.get().store.accounts.get(0);
        // shipping_address_id starts null, so the later check for 2002 can pass only if picking
        // the Austin address wrote it.
        account.add("cart", JsonParser.parseString("{\"items\":[{\"quote_item_id\":9001,\"id\":503,\"quantity\":1}],"
                + "\"coupon\":null,\"shipping_address_id\":null,\"billing_address_id\":null,\"shipping_method_id\":null,\"payment_profile_id\":null,\"use_points\":false}"));
        // The last tap targets the current address as shown, three lines joined by newlines.
        AppDriver app = new AppDriver().signIn().tap("Cart").tap("CHECKOUT NOW")
                .tap("12 Market Street, Apt 4\nSan Francisco, CA 94105\nUS");

        app.tap("400 Oak Avenue\nAustin, TX 73301\nUS");
        // The backend cart must now hold the id of the address just picked.
        assertEquals(2002, account.getAsJsonObject("cart").get("shipping_address_id").getAsInt());
        assertTrue(app.texts().toString(), app.shows("400 Oak Avenue\nAustin, TX 73301\nUS")
                && !app.shows("12 Market Street, Apt 4\nSan Francisco, CA 94105\nUS")); // the checkout shows the chosen one
    }
}
