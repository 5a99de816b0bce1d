package app.shop;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import start.AppDriver;

/**
 * Job 18: the product page, opened from a category's grid (its second row, scrolled into sight as a
 * user does), puts the product among the next box's choices at the backend.
 */
@RunWith(RobolectricTestRunner.class)
public class ShipWithBoxTest {

    @Test
    public void shipWithBoxAddsChoice() throws Exception {
        AppDriver.backend();
        JsonObject account = BackendServer.get().store.accounts.get(0);
        // the seed has the cleanser sold out as an add-on: restocked, as the shop would
        account.getAsJsonArray("box_factors").get(3).getAsJsonObject().getAsJsonArray("options").get(2).getAsJsonObject()
                .addProperty("quantity", 20);
        AppDriver app = new AppDriver().signIn().tap("#close_image_view").tap("Menu").tap("Women").tap("Skincare");
        app.tap("Gentle Foaming Cleanser").tap("SHIP WITH BOX $18.00");
        int chosen = 0;
        for (JsonElement factor : account.getAsJsonArray("box_factors")) {
            for (JsonElement choice : factor.getAsJsonObject().getAsJsonArray("choices")) {
                chosen += choice.getAsJsonObject().get("entity_id").getAsInt() == 503 ? 1 : 0;
            }
        }
        assertEquals(1, chosen);
    }
}
