/*
 * Signs in, opens product 501 through its deep link, taps the favourite helper view and picks the
 * Favorites list. It then checks that the first list of the first backend account holds product
 * 501.
 */
package app.modal;

import static org.junit.Assert.assertEquals;

import com.calvitec.calvitec.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/** Job 22: the product page's heart saves the product to the list picked. */
@RunWith(RobolectricTestRunner.class)
public class SaveToListTest {

    @Test
    public void heartSavesToPickedList() throws Exception {
        AppDriver app = new AppDriver().signIn().open("calvitec://view/products/501");
        app.activity.findViewById(R.id.favorite_tap_helper).performClick();
        // Lets the list picker appear before the Favorites tap looks for it.
        AppDriver.settle();
        app.tap("Favorites");
        JsonObject favorites = BackendServer.get().store.accounts.get(0).getAsJsonArray("lists").get(0).getAsJsonObject();
        // 501 is expected at index 1, behind the one item the seeded Favorites list already holds.
        assertEquals(favorites.toString(), 501, favorites.getAsJsonArray("items").get(1).getAsJsonObject().get("entity_id").getAsInt());
    }
}
