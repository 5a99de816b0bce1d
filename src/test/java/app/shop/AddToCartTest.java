/*
 * Signs in, opens product 501, raises the quantity once with + and adds it to the cart. It then
 * checks the id and quantity of the first backend cart item and that a 2 shows on screen.
 */
package app.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/** Job 17: the product page adds the chosen quantity to the backend's cart, and the header badge counts it. */
@RunWith(RobolectricTestRunner.class)
public class AddToCartTest {

    @Test
    public void addToCartFillsCart() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/products/501");
        // One + tap must take the quantity to 2 for the check below; the button is found by its
        // full label, price included.
        app.tap("+").tap("ADD TO CART - $56.00");
        JsonObject item = BackendServer.get().store.accounts.get(0).getAsJsonObject("cart").getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals(501, item.get("id").getAsInt());
        assertEquals(2, item.get("quantity").getAsInt());
        // The badge is checked only through visible text, so any other text of 2 on screen would
        // also satisfy this check.
        assertTrue(app.texts().toString(), app.shows("2"));
    }
}
