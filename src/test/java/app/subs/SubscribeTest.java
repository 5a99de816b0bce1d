package app.subs;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/** Job 30: subscribing to a box puts its plan in the cart, and only one plan of a vertical. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

    static JsonArray cartItems() {
        return BackendServer.get().store.accounts.get(0).getAsJsonObject("cart").getAsJsonArray("items");
    }

    @Test
    public void subscribingPutsThePlanInTheCartOnce() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/self_subs/men");
        app.tap("Get your box now").tap("Add to cart");
        assertEquals(1, cartItems().size());
        assertEquals(603, cartItems().get(0).getAsJsonObject().get("id").getAsInt());

        // a second plan of the same vertical is refused and the cart keeps the first
        app.open("calvitec://view/self_subs/men").tap("Get your box now").tap("Add to cart");
        assertEquals(app.texts().toString(), true, app.shows("Already in your cart"));
        assertEquals(1, cartItems().size());
        assertEquals(1, cartItems().get(0).getAsJsonObject().get("quantity").getAsInt());
    }
}
